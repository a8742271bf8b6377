/*
 * Data holder describing one operation on a characteristic: the service and characteristic UUID
 * strings, whether to read, write or enable notifications, a payload, a one-byte command code and
 * an enabled flag. The copy constructor and copyFrom duplicate all six fields. The UUID getters
 * turn null or empty strings into null, so executors can stop early.
 */
package normenex.android.blelibrary.gatt;

import java.util.UUID;

/**
 * GATT指令描述：对Characteristic设置的指令，可能是写入数据，可能是读取数据，可能是开启Notice（监听）等类型的操作
 *
 */
public class GattCommand {
    protected String serviceUuid;
    protected String characteristicUuid;

    protected OperationType operationType; // 操作类型，如读、写或监听
    protected byte[] value;                // 操作值，写命令中代表写入值
    protected byte command;                // 命令值
    protected boolean enabled;             // 执行状态

    /**
     * 操作类型
     */
    public enum OperationType{
        READ,           // 读取数据
        WRITE,          // 写入数据
        NOTICE          // 监听
    }

    public GattCommand() {
    }

    public GattCommand(GattCommand command) {
        // A null source leaves the defaults: null strings, type and value, command 0 and enabled
        // false.
        copyFrom(command);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        // The array is stored by reference, so later changes to the caller's array show in this
        // command.
        this.value = value;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUUID(){
        // Both null and "" give null; any other string must be in UUID form or UUID.fromString
        // throws IllegalArgumentException.
        return (serviceUuid == null || "".equals(serviceUuid)) ? null : UUID.fromString(serviceUuid);
    }

    public UUID getCharacteristicUUID(){
        return (characteristicUuid == null || "".equals(characteristicUuid)) ? null : UUID.fromString(characteristicUuid);
    }

    public void copyFrom(GattCommand command) {
        // A null source leaves this object unchanged.
        if (command != null) {
            setEnabled(command.isEnabled());
            setServiceUuid(command.getServiceUuid());
            setCharacteristicUuid(command.getCharacteristicUuid());
            setOperationType(command.getOperationType());
            setCommand(command.getCommand());
            // The value array is shared, not copied, so both commands then refer to the same
            // bytes.
            setValue(command.getValue());
        }
    }
}
