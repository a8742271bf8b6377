/*
 * Tracks the trip for one regular-bus ticket. It joins the departure and destination stations from
 * the ticket's path into one ordered list, then splits that list into passed and unpassed stations
 * as location reports arrive through updateLocation. The running status is first set from the
 * clock, relative to the ticket's departure time. Each accepted location report then replaces it.
 * Each accepted report ends with a local broadcast that carries no data, so listeners read the new
 * state back through the getters; map helpers turn the stations into bounds, a from/to pair and
 * through points for route search.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.models.regularbus.RegularBusLocation;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.models.regularbus.Station;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class RegularBusLocationBrain implements Serializable {
    /**
     * Action of the empty local broadcast; it is this class's name plus a suffix, so only this
     * class's notifications use it.
     */
    static final String NOTIFICATION_ACTION = RegularBusLocationBrain.class.getName() + ":notification";
    private AMapLocation amapLocation;
    private RegularBusLocation regularBusLocation;

    /**
     * Departure stations followed by destination stations, in path order; filled once in the
     * constructor and not changed afterwards.
     */
    private List<Station> allStations = new ArrayList<>();
    /**
     * Stations not yet reached, in path order; starts as a copy of allStations and is replaced by
     * a shorter tail list as reports show the bus moving on.
     */
    private List<Station> unpassedStations = new ArrayList<>();
    /**
     * Stations already behind the bus, appended in path order.
     */
    private List<Station> passedStations = new ArrayList<>();

    private RegularBusTicket ticket;
    private String ticketId;

    public enum RunningStatus {
        unknown, notLeaving, runningBeforeDeparture, runningAfterDeparture, arrivedAtDestination
    }

    private RunningStatus runningStatus = RunningStatus.unknown;

    /**
     * Either path list may be null and is then skipped, so allStations can end up empty; the
     * initial status comes from the clock alone.
     */
    public RegularBusLocationBrain(@NonNull RegularBusTicket ticket) {
        this.ticket = ticket;
        if (ticket.getBus().getPath().getDeparture() != null) {
            allStations.addAll(ticket.getBus().getPath().getDeparture());
        }
        if (ticket.getBus().getPath().getDestination() != null) {
            allStations.addAll(ticket.getBus().getPath().getDestination());
        }

        unpassedStations.addAll(allStations);
        updateStatus();
        ticketId = ticket.getId();
    }

    private void updateStatus() {
        // Departure times are compared in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000L;
        // Three time bands: more than 30 minutes before departure is notLeaving, the last 30
        // minutes is runningBeforeDeparture, and after departure the ticket's finished flag picks
        // arrivedAtDestination or runningAfterDeparture.
        if (isTooEarlyToLeave(now)) {
            runningStatus = RunningStatus.notLeaving;
        } else if (now < ticket.getDepartureAt()) {
            runningStatus = RunningStatus.runningBeforeDeparture;
        } else {
            //departure at has past
            if (ticket.isFinished()) {
                runningStatus = RunningStatus.arrivedAtDestination;
            } else {
                runningStatus = RunningStatus.runningAfterDeparture;
            }
        }
    }

    public boolean isTooEarlyToLeave(long now) {
        // 1800 seconds is 30 minutes; with departure at 36000, any now below 34200 counts as too
        // early.
        return now < ticket.getDepartureAt() - 1800;
    }

    public RunningStatus getRunningStatus() {
        return runningStatus;
    }

    public AMapLocation getAmapLocation() {
        return amapLocation;
    }

    public void setAmapLocation(AMapLocation amapLocation) {
        this.amapLocation = amapLocation;
    }

    /**
     * Returns the builder rather than built bounds, so the caller can include further points
     * before building.
     */
    public LatLngBounds.Builder getStationBounds() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for(Station station : allStations) {
            LatLng point = new LatLng(station.getLatitude(), station.getLongitude());
            boundsBuilder.include(point);
        }
        return boundsBuilder;
    }

    /**
     * The broadcast is sent only when the new status differs, and it is sent before the field is
     * assigned.
     */
    public void setRunningStatus(@NonNull RunningStatus runningStatus) {
        if (!runningStatus.equals(this.runningStatus)) {
            broadcastStatus();
        }
        this.runningStatus = runningStatus;
    }

    public RegularBusLocation getRegularBusLocation() {
        return regularBusLocation;
    }

    /**
     * Synchronized so the station split and the status change together under the instance lock.
     * Reports are ignored when there are no stations or the next-station location is null. A flag
     * of 1 sets arrivedAtDestination and moves every remaining station to passed.
     */
    public synchronized void updateLocation(@NonNull RegularBusLocation regularBusLocation) {
        this.regularBusLocation = regularBusLocation;
        if (!allStations.isEmpty() && regularBusLocation.getNextStationLocation() != null) {
            if (regularBusLocation.getFlag() != 1) {
                int i = unpassedStations.size();
                List<Station> p = new ArrayList<>();
                List<Station> u = new ArrayList<>();

                // Scans unpassed stations from the end toward the start for one within 0.001
                // degrees of the reported next station in both latitude and longitude. Example:
                // unpassed [A,B,C,D] with C matching gives u=[C,D] and p=[A,B]. If nothing
                // matches, u rebuilds the whole unpassed list in order and p stays empty, so the
                // split is unchanged.
                while (i > 0) {
                    Station station = unpassedStations.get(i - 1);
                    if (Math.abs(regularBusLocation.getNextStationLatitude() - station.getLatitude()) < 0.001
                            && Math.abs(regularBusLocation.getNextStationLongitude() - station.getLongitude()) < 0.001) {
                        p.addAll(unpassedStations.subList(0, i-1));
                        u.add(0, station);
                        break;
                    } else {
                        u.add(0, station);
                    }
                    --i;
                }

                if (p != null) {
                    passedStations.addAll(p);
                    unpassedStations = u;
                }

                // Here the status depends only on whether any station has been passed, overriding
                // the clock-based status from the constructor.
                if (passedStations.isEmpty()){
                    runningStatus = RunningStatus.runningBeforeDeparture;
                }else {
                    runningStatus = RunningStatus.runningAfterDeparture;
                }
            } else {
                runningStatus = RunningStatus.arrivedAtDestination;

                passedStations.addAll(unpassedStations);
                unpassedStations.clear();
            }

            Log.d(getClass().getName(), "status" + getRunningStatus() + ",passed:" + passedStations + ", unpassed:" + unpassedStations);

            // Sent after every accepted report, even when the split did not change.
            broadcastStatus();
        }
    }

    private void broadcastStatus() {
        LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent(NOTIFICATION_ACTION));
    }

    /**
     * Uses the ticket's own departure and destination, not the first and last path stations; check
     * hasValidEndpoints first, since either may be null.
     */
    public RouteSearch.FromAndTo buildFromAndTo() {
        return new RouteSearch.FromAndTo(
                new LatLonPoint(ticket.getDeparture().getLatitude(), ticket.getDeparture().getLongitude()),
                new LatLonPoint(ticket.getDestination().getLatitude(), ticket.getDestination().getLongitude()));
    }

    public boolean hasValidEndpoints() {
        return ticket != null && ticket.getDeparture() != null && ticket.getDestination() != null;
    }

    public List<LatLonPoint> getMiddleStationPoints() {
        List<LatLonPoint> points = new ArrayList<>();
        // Skips the first and last of allStations; fewer than three stations give an empty list,
        // and with five stations indices 1 to 3 are returned.
        for (int i = 1, c = allStations.size(); i < c - 1; ++i) {
            Station station = allStations.get(i);
            points.add(new LatLonPoint(station.getLatitude(), station.getLongitude()));
        }

        return points;
    }

    public String getTicketId() {
        return ticketId;
    }

    public RegularBusTicket getTicket() {
        return ticket;
    }

    /**
     * Returns the live list; updateLocation replaces it with a new list, so a reference kept by a
     * caller stops following later reports.
     */
    public List<Station> getUnpassedStations() {
        return unpassedStations;
    }

    public List<Station> getPassedStations() {
        return passedStations;
    }

    public List<Station> getAllStations() {
        return allStations;
    }
}
