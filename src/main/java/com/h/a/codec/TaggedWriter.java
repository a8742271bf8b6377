package com.h.a.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writer with tag-value style. 
 * (like protocol buffers, but many differences)
 * <pre>
 * one byte define: 
 * bit8
 * +--+--+--+--+--+--+--+--+
 * |  xxxx   | yyyy        |
 * +---+---+---+---+---+---+
 * x is tag (0, 14)
 * y is tag's type (0, 15)
 * </pre>
 */
public class TaggedWriter {
	
    /*
     * buffer, auto extends
     */
    private ByteBuffer buffer;
    
    /*
     * global encode charset
     */
    protected String charset = "GBK";
    
    /**
     * The buffer must be array-backed, because toByteArray and ensureCapacity read array() from
     * index 0.
     */
    public TaggedWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }
    
    /**
     * @param cap init buffer's capacity
     */
    public TaggedWriter(int cap) {
    	buffer = ByteBuffer.allocate(cap);
    }
    
    /**
     * default capacity is 128bytes
     */
    public TaggedWriter() {
    	this(128);
    }
    
    /**
     * @return encode buffer
     */
    public ByteBuffer getBuffer() {
    	return buffer;
    }
    
    /**
     * @return encode buffer's byte[] copy
     */
    public byte[] toByteArray() {
    	// Copies bytes 0 to position, which is everything written so far; the limit is ignored.
    	byte[] to = new byte[buffer.position()];
    	System.arraycopy(buffer.array(), 0, to, 0, buffer.position());
    	return to;
    }
    
    /**
     * make sure buffer's capacity 
     */
    public void ensureCapacity(int cap) {
        // Grows to twice the old capacity plus the need, and copies only the written bytes.
        // Example: capacity 128 with 3 bytes left and a need of 10 gives a new capacity of 276.
        if (buffer.remaining() < cap) {
        	ByteBuffer bb = ByteBuffer.allocate((buffer.capacity() + cap)*2);
        	bb.put(buffer.array(), 0, buffer.position());
        	buffer = bb;
        }
    }
    
    /**
     * <pre>
     * one byte define: 
     * bit8
     * +--+--+--+--+--+--+--+--+
     * |  xxxx   | yyyy        |
     * +---+---+---+---+---+---+
     * x is tag (0, 14)
     * y is tag's type (0, 15)
     * </pre>
     * @param type tag's type
     * @param tag tag id
     */
    public void writeHead(byte type, int tag) {
    	// Tags 0-14 go in the high nibble of a single byte. The type is ORed in unmasked, so it
    	// must stay within 0-15. Example: tag 3, type 2 gives 0x32; tag 20, type 6 gives 0xF6 then
    	// 0x14.
    	if (tag < 15) {
    		buffer.put((byte)(tag <<4|type));
    	} else if (tag <256) {
    		// high nibble 0xf marks that the tag follows in the next byte
    		buffer.put((byte)(type | 0xf0));
    		buffer.put((byte)tag);
    	} else {
    		// Tags of 256 and above cannot be encoded.
    		throw new TagException("tag is too large: "+tag);
    	}
    }
    
    /**
     * write boolean
     */
    public void writeBoolean(boolean v, int tag) {
    	writeByte(v ? (byte)1 : (byte)0, tag);
    }
    
    /**
     * write byte v 
     */
    public void writeByte(byte v, int tag) {
    	// Room for a two-byte head plus one value byte.
    	ensureCapacity(3);
    	if (v == 0) { // special for integer:0
    		// Zero is written as a lone head of type 12, with no value byte.
    		writeHead((byte) 12, tag);
    	} else {
    		writeHead((byte) 0, tag);
    		buffer.put(v);
    	}
    }
    
    /**
     * write signed short v 
     */
    public void writeShort(short v, int tag) {
    	ensureCapacity(4);
    	// Values that fit in a byte are written as a byte, so a short field may arrive as type 0
    	// or type 12.
    	if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE)
    		writeByte((byte)v, tag);
    	else {
    		writeHead((byte) 1, tag);
    		buffer.putShort(v);
    	}
    }
    
    /**
     * write signed int v
     */
    public void writeInt(int v, int tag) {
    	ensureCapacity(6);
    	// Narrowed the same way: 100000 takes type 2 with four bytes, while 1000 falls to type 1.
    	if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE)
    		writeShort((short)v, tag);
    	else {
    		writeHead((byte) 2, tag);
    		buffer.putInt(v);
    	}
    }
    
    /**
     * write signed long v 
     */
    public void writeLong(long v, int tag) {
    	ensureCapacity(10);
    	// Only values outside int range use type 3 with eight value bytes.
    	if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
    		writeInt((int)v,tag);
    	else {
    		writeHead((byte) 3, tag);
    		buffer.putLong(v);
    	}
    }
    
    /**
     * write float v
     */
    public void writeFloat(float v, int tag) {
    	ensureCapacity(6);
    	// Floats and doubles are never narrowed; they always take 4 or 8 value bytes.
    	writeHead((byte) 4, tag);
    	buffer.putFloat(v);
    }
    
    /**
     * write double v
     */
    public void writeDouble(double value, int tag) {
    	ensureCapacity(10);
    	writeHead((byte) 5, tag);
    	buffer.putDouble(value);
    }
    
    /**
     * write String's byte[] from CharsetUtil
     */
    public void writeString(String value, int tag) {
    	byte[] str = CharsetUtil.toBytes(value);
    	// The reserve covers a two-byte head, up to four length bytes and the encoded bytes.
    	ensureCapacity(str.length+10);
    	// Up to 255 bytes uses type 6 with a one-byte length. A 300-byte string is written as type
    	// 7 with a four-byte int length.
    	if (str.length > 255) { // long size
    		writeHead((byte) 7, tag);
    		buffer.putInt(str.length);
    		buffer.put(str);
    	} else {
    		writeHead((byte) 6, tag);
    		buffer.put((byte)str.length);
    		buffer.put(str);
    	}
    }
    
    /**
     * write String's byte[] from CharsetUtil, capacity sized by encoded length
     */
    public void writeStringPreSized(String value, int tag) {
    	// The reserve here is taken from the encoded byte count.
    	byte[] str = CharsetUtil.toBytes(value);
    	ensureCapacity(str.length+10);
    	if (str.length > 255) { // long size
    		writeHead((byte) 7, tag);
    		buffer.putInt(str.length);
    		buffer.put(str);
    	} else {
    		writeHead((byte) 6, tag);
    		buffer.put((byte)str.length);
    		buffer.put(str);
    	}
    }
    
    /**
     * write String's charset byte[]
     */
    public void writeStringCharset(String value, int tag) {
    	byte[] bytes;
    	try {
    		// Encodes with the charset field (GBK unless setCharset changed it), not CharsetUtil.
    		// An unknown charset name falls back to the platform default.
    		bytes = value.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes(); // ignore!!
		}
    	ensureCapacity(bytes.length+10);
    	if (bytes.length>255) { // long size
    		writeHead((byte) 7, tag);
    		buffer.putInt(bytes.length);
    		buffer.put(bytes);
    	} else {
    		writeHead((byte) 6, tag);
    		buffer.put((byte)bytes.length);
    		buffer.put(bytes);
    	}
    }
    
    /**
     * write map as object object
     */
	public <K,V> void writeMap(Map<K,V> map, int tag) {
		ensureCapacity(8);
		writeHead((byte) 8, tag);
	    // A null map is written as an empty one: count 0 and no entries.
	    writeInt(map==null?0:map.size(), 0);
	    if (map != null) {
		    for (Map.Entry<K,V> en: map.entrySet()) {
		    	// After the count, each entry is its key with tag 0, then its value with tag 1.
		    	writeObject(en.getKey(), 0);
		    	writeObject(en.getValue(), 1);
		    }
	    }
	}
    
    /**
     * write boolean array
     */
    public void writeBooleanArray(boolean[] vs, int tag) {
    	// Reserves only the head and count; each element call reserves its own room. Unlike
    	// writeCollection, vs must not be null.
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (boolean v : vs)
			writeBoolean(v, 0);
    }

    /**
     * write bytes
     */
    public void writeBytes(byte[] bytes, int tag) {
    	ensureCapacity(bytes.length+8);
		// Byte arrays use type 13, then a type-0 head with tag 0, then the count, then the raw
		// bytes with no per-element heads.
		writeHead((byte) 13, tag);
		writeHead((byte) 0, 0);
		writeInt(bytes.length, 0);
		buffer.put(bytes);
    }
    
    /**
     * write short array
     */
    public void writeShortArray(short[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (short v : vs)
			writeShort(v, 0);
    }
    
    /**
     * write int array
     */
    public void writeIntArray(int[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (int v : vs)
			writeInt(v, 0);
    }
    
    /**
     * write long array
     */
    public void writeLongArray(long[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (long v : vs)
			writeLong(v, 0);
    }
    
    /**
     * write float array
     */
    public void writeFloatArray(float[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (float v : vs)
			writeFloat(v, 0);
    }
    
    /**
     * write double array
     */
    public void writeDoubleArray(double[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (double v : vs)
			writeDouble(v, 0);
    }
    
    /**
     * write object array, all objects should has the same type.
     */
    public <T> void writeArray(T[] vs, int tag) {
    	writeObjectArray(vs, tag);
    }
    
    /*
     * write object array, all objects should has the same type.
     */
    private void writeObjectArray(Object[] vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(vs.length, 0);
		for (Object v : vs)
			writeObject(v, 0);
    }
    
    /**
     * write collection, all objects should has the same type.
     */
    public <T> void writeCollection(Collection<T> vs, int tag) {
    	ensureCapacity(8);
		writeHead((byte) 9, tag);
		// A null collection is written like an empty one.
		writeInt(vs==null?0:vs.size(), 0);
		if (vs != null) {
			for (Object v : vs)
				writeObject(v, 0);
		}
    }
    
    /**
     * write tagged struct
     */
    public void writeStruct(TaggedStruct struct, int tag) {
    	ensureCapacity(2);
    	writeHead((byte) 10, tag);
    	// The struct writes its own fields between the type-10 head and the type-11 end marker,
    	// which always carries tag 0.
    	struct.writeTo(this);
    	// Reserved again because the struct's own writes may have used up the earlier space.
    	ensureCapacity(2);
    	writeHead((byte) 11, 0);
    }
    
    /**
     * write Byte
     */
    public void writeByteObject(Byte obj, int tag) {
    	// Unboxes, so a null Byte throws NullPointerException; the same holds for the other
    	// wrapper methods below.
    	writeByte(obj, tag);
    }
    
    /**
     * write Boolean
     */
    public void writeBooleanObject(Boolean obj, int tag) {
    	writeBoolean(obj, tag);
    }
    
    /**
     * write Short
     */
    public void writeShortObject(Short obj, int tag) {
    	writeShort(obj, tag);
    }
    
    /**
     * write Integer
     */
    public void writeIntObject(Integer obj, int tag) {
    	writeInt(obj, tag);
    }
    
    /**
     * write Long
     */
    public void writeLongObject(Long obj, int tag) {
    	writeLong(obj, tag);
    }
    
    /**
     * write Float
     */
    public void writeFloatObject(Float obj, int tag) {
    	writeFloat(obj, tag);
    }
    
    /**
     * write Double
     */
    public void writeDoubleObject(Double obj, int tag) {
    	writeDouble(obj, tag);
    }
    
    /**
     * write object auto
     * support Byte, Boolean, Short, Integer, Long, Float, Double
     * support List, Map, Array, String, byte[]
     * support Collection, all objects should has the same type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void writeObject(Object obj, int tag) {
		// The order of checks matters. List is tested before Collection, and each primitive array
		// type before the general isArray case, whose cast to Object[] fails for primitive arrays.
		// A null obj reaches obj.getClass() and throws NullPointerException.
		if (obj instanceof Byte) {
			writeByte(((Byte)obj).byteValue(), tag);
		} else if (obj instanceof Boolean) {
			writeBoolean(((Boolean)obj).booleanValue(), tag);
		} else if (obj instanceof Short) {
			writeShort(((Short)obj), tag);
		} else if (obj instanceof Integer) {
			writeInt(((Integer)obj), tag);
		} else if (obj instanceof Long) {
			writeLong(((Long)obj), tag);
		} else if (obj instanceof Float) {
			writeFloat(((Float)obj), tag);
		} else if (obj instanceof Double) {
			writeDouble(((Double)obj), tag);
		} else if (obj instanceof String) {
			// Strings use the charset field through writeStringCharset, not CharsetUtil.
			writeStringCharset(((String)obj), tag);
		} else if (obj instanceof Map) {
			writeMap((Map)obj, tag);
		} else if (obj instanceof List) {
			writeCollection((List)obj, tag);
		} else if (obj instanceof TaggedStruct) {
			writeStruct((TaggedStruct)obj, tag);
		} else if (obj instanceof byte[]) {
			// A byte[] becomes type 13, not a type-9 array of bytes.
			writeBytes((byte[])obj, tag);
		} else if (obj instanceof boolean[]) {
			writeBooleanArray((boolean[])obj, tag);
		} else if (obj instanceof short[]) {
			writeShortArray((short[])obj, tag);
		} else if (obj instanceof int[]) {
			writeIntArray((int[])obj, tag);
		} else if (obj instanceof long[]) {
			writeLongArray((long[])obj, tag);
		} else if (obj instanceof float[]) {
			writeFloatArray((float[])obj, tag);
		} else if (obj instanceof double[]) {
			writeDoubleArray((double[])obj, tag);
		} else if (obj.getClass().isArray()) {
			writeObjectArray((Object[])obj, tag);
		} else if (obj instanceof Collection) {
			writeCollection((Collection)obj, tag);
		} else throw new TagException("write object error: unsupport type. "+obj.getClass());
	}
    
    /**
     * set global encode charset
     * @param charset a encode charset
     * @return always 0
     */
    public int setCharset(String charset) {
    	// The name is not checked here; an unsupported one only shows up as the fallback in
    	// writeStringCharset.
    	this.charset = charset;
    	return 0;
    }
    
	public static void main(String[] args) {
		TaggedWriter w = new TaggedWriter();
		// This value is beyond int range, so it takes a type-3 head and eight bytes.
		w.writeLong(1311768467283714885L, 0);
		ByteBuffer bb = w.getBuffer();
		System.out.println(CharsetUtil.bytesToString(bb.array()));
		System.out.println(Arrays.toString(w.toByteArray()));
	}

}
