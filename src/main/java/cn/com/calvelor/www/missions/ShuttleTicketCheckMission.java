/*
 * Sends shuttle ticket-check requests through the ContractManager taken from the application. The
 * goMission(String) overload wraps one id in a list. It reports only success or failure to the
 * registered OnCheckTicketListener, judged by a zero result code. The no-argument goMission loads
 * the pending TicketCheckInfo records from ShuttlePresenter and sends their contract ids. On a
 * zero code it deletes the stored check records, sets status 0 on each stored ShuttleLine whose id
 * matches a record, saves it, and posts a CheckedTicketEvent tagged "shuttle" on the application
 * event bus.
 */
package cn.com.calvelor.www.missions;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.CheckedTicketEvent;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.TicketCheckInfo;
import cn.com.calvelor.www.presenter.ShuttlePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuttleTicketCheckMission {

    private ContractManager contractManager;
    private NormenexApplication application;

    /**
     * Records loaded by the latest no-argument goMission; replaced on each call and null when the
     * query returned null.
     */
    private List<TicketCheckInfo> ticketCheckInfos;

    /**
     * Read when the response arrives, not when the request is sent, so a listener set or cleared
     * in between decides who is told.
     */
    private OnCheckTicketListener listener;

    public void setOnCheckTicketListener(OnCheckTicketListener listener) {
        this.listener = listener;
    }

    /**
     * The application context must be a NormenexApplication; any other type makes this cast throw
     * ClassCastException.
     */
    public ShuttleTicketCheckMission(Context context) {
        this.application = ((NormenexApplication) context.getApplicationContext());
        this.contractManager = application.getContractManager();
    }

    /**
     * Leaves ticketCheckInfos and the stored lines untouched; the outcome reaches only the
     * listener.
     */
    public void goMission(String lineId) {
        List<String> lineIds = new ArrayList<>();
        lineIds.add(lineId);
        checkTicketsAndNotify(lineIds);
    }

    public void goMission() {
        ShuttlePresenter presenter = new ShuttlePresenter(application);
        ticketCheckInfos = presenter.queryTicketCheckInfos();
        // A null query result sends no request at all, while an empty list still sends a request
        // with no ids.
        if (ticketCheckInfos != null) {
            List<String> lineIds = new ArrayList<>();
            for (TicketCheckInfo checkInfo : ticketCheckInfos) {
                lineIds.add(checkInfo.getContractId());
            }
            checkShuttleTickets(lineIds);
        }
    }

    private void checkShuttleTickets(List<String> lineIds) {
        // Copied into a final local before the request goes out, since a later goMission may
        // replace the field while this response is pending.
        final List<TicketCheckInfo> sentCheckInfos = ticketCheckInfos;
        contractManager.checkShuttleTickets(lineIds, new NormenexRequestListener<String>() {
            @Override
            public void onResponse(String data, AttachData attachData, NormenexError error) {
                // Any non-zero code leaves the stored check records and lines as they are and
                // posts no event.
                if (attachData.getCode() == 0) {
                    final ShuttlePresenter shuttlePresenter = new ShuttlePresenter(application);
                    // The check records are deleted before any line is updated, even when there
                    // turn out to be no stored lines.
                    shuttlePresenter.deleteTicketCheckInfo();
                    List<ShuttleLine> lines = shuttlePresenter.queryShuttleLines();
                    // With no stored lines nothing is updated and no event is posted.
                    if (lines != null && lines.size() != 0) {
                        Map<String, ShuttleLine> lineMap = new HashMap<>();
                        for (ShuttleLine line : lines) {
                            lineMap.put(line.getLineId(), line);
                        }
                        // This walks the records from the goMission() call that sent this
                        // request.
                        for (TicketCheckInfo checkInfo : sentCheckInfos) {
                            String lineId = checkInfo.getLienId();
                            // Removing rather than getting means a line id repeated across several
                            // records is updated and saved only once.
                            ShuttleLine line = lineMap.remove(lineId);
                            if (line != null) {
                                line.setStatus(0);
                                shuttlePresenter.updateShuttleLine(line);
                            }
                        }
                        application.getEventBus().post(new CheckedTicketEvent("shuttle"));
                    }
                }
            }
        });
    }

    private void checkTicketsAndNotify(List<String> lineIds) {
        contractManager.checkShuttleTickets(lineIds, new NormenexRequestListener<String>() {
            @Override
            public void onResponse(String data, AttachData attachData, NormenexError error) {
                // With no listener set, the response is dropped.
                if (listener != null) {
                    listener.onCheckFinish(attachData.getCode() == 0);
                }
            }
        });
    }

    /**
     * success is true exactly when the response code is 0.
     */
    public interface OnCheckTicketListener {
        void onCheckFinish(boolean success);
    }
}
