/*
 * Shows a bus's seats as rows of four and lets the current user lock one free seat. BusInfo events
 * received while the fragment is started rebuild the adapter's SeatSlot list from the total seat
 * count and the passenger list. SeatAdapter slices that list into rows, SeatRowHolder binds each
 * row, and SeatItemHolder draws each seat and sends a lock request on click. The shared
 * selectedSlot tracks the seat being locked or held, and the lock callback moves the user's
 * passenger onto it. Avatars load asynchronously into a soft-reference cache keyed by seat number,
 * which triggers a redraw; the finish menu item posts the chosen seat as a UserSeat event and
 * closes the activity.
 */
package cn.com.calvelor.www.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.BusInfo;
import cn.com.calvelor.www.model.Passenger;
import cn.com.calvelor.www.model.UserInfo;
import cn.com.calvelor.www.model.UserSeat;

import com.litesuits.common.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.google.common.eventbus.Subscribe;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import yolu.tools.log.L;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class ChoiceSeatFragment extends NormenexFragment {

    @InjectView(R.id.seat_list_view)
    ListView seatListView;

    @InjectView(R.id.empty_list_view)
    View emptyView;

    private SeatAdapter seatAdapter;
    /**
     * Avatar bitmaps keyed by seat number; soft references let the garbage collector reclaim them,
     * and bindSlot then treats the entry as a miss and loads the picture again.
     */
    private Map<Integer, SoftReference<Bitmap>> seatPhotoCache;
    /**
     * Starts as a slot that is not in the adapter list, with NO_SELECT_SEAT; a click replaces it
     * with the adapter's own slot for the clicked seat.
     */
    private SeatSlot selectedSlot;
    /**
     * Set from each BusInfo event and sent with every lock and unlock request; it is null until
     * the first event arrives.
     */
    private String busScheduleId;
    private UserInfo currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment; onEvent clears it on every reload because its seat-number
        // keys belong to the previous bus data.
        seatPhotoCache = new HashMap<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shared callback for every lock request sent from SeatItemHolder.onClick; it acts on
     * selectedSlot, which onClick points at the clicked slot before sending.
     */
    private NormenexRequestListener<String> lockSeatListener = new NormenexRequestListener<String>() {
        @Override
        public void onResponse(String response, AttachData attach, NormenexError error) {
            handleLockResult(response, attach, error);
        }

        public void handleLockResult(String response, AttachData attach, NormenexError error) {
            // With no current user nothing is updated, so selectedSlot stays in WAITING_LOCK and
            // onClick keeps refusing new locks.
            if (currentUser != null) {
                // A null response or a non-zero attach code counts as a failed lock; the seat goes
                // back to NO_LOCK so it can be clicked again.
                if (response == null || attach.getCode() != 0) {
                    selectedSlot.lockState = SeatSlot.NO_LOCK;
                    ToastUtil.getInstance().showToastLong(getActivity(), "锁定座位失败!");
                } else {
                    selectedSlot.lockState = SeatSlot.STILL_LOCK;
                    // Dropping the cached avatar makes the redraw load the new occupant's picture.
                    seatPhotoCache.remove(selectedSlot.seatNumber);
                    // move the user's passenger from a previously held slot to the newly locked one
                    for (SeatSlot slot : seatAdapter.getSlots()) {
                        // Only the first other slot whose passenger uid matches is moved. For
                        // example, if the user held seat 3 and locks seat 7, seat 7 takes that
                        // Passenger object, while seat 3 is released to NO_LOCK and its photo is
                        // dropped.
                        if (null != slot.passenger && slot != selectedSlot
                                && slot.getPassengerUid().equals(currentUser.getUid())) {
                            selectedSlot.setPassenger(slot.getPassenger());
                            slot.releaseSlot();
                            seatPhotoCache.remove(slot.seatNumber);
                            break;
                        }
                    }
                    // If the user held no other seat, a new Passenger for currentUser is created
                    // with this slot's seat number.
                    if (selectedSlot.getPassenger() == null) {
                        selectedSlot.assignUser(currentUser);
                    }
                }
                // Runs on success and on failure, so the WAITING_LOCK spinner is hidden either
                // way.
                seatAdapter.notifyDataSetChanged();

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.finish) {
            // Stays NO_SELECT_SEAT until a BusInfo with passengers is handled or a seat is
            // clicked. Any other value is posted as the chosen seat with the current
            // busScheduleId, including NO_SEAT (-1).
            if (selectedSlot.seatNumber != SeatSlot.NO_SELECT_SEAT) {
                UserSeat userSeat = new UserSeat();
                userSeat.setSeat(selectedSlot.seatNumber);
                userSeat.setBusScheduleId(busScheduleId);
                getEventBus().post(userSeat);
            }
            // The activity closes whether or not a seat was posted.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; Views.inject then assigns seatListView and emptyView, which
        // onViewCreated uses.
        View view = inflater.inflate(R.layout.fragment_choice_seat, null);
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the host to be an AppCompatActivity that has a support action bar; otherwise
        // the cast or setTitle fails.
        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = parentActivity.getSupportActionBar();
        actionBar.setTitle(getString(R.string.bus_choose_seat));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Enables onCreateOptionsMenu, which adds the finish item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        View headView = View.inflate(getActivity(), R.layout.header_choice_seat_head, null);
        seatListView.addHeaderView(headView);
        // The empty view shows while the adapter has zero rows, which is the case before any
        // BusInfo with seats arrives.
        seatListView.setEmptyView(emptyView);

        seatAdapter = new SeatAdapter();
        seatListView.setAdapter(seatAdapter);
        // A placeholder slot outside the adapter list; onEvent may copy the user's passenger and
        // seat number into it.
        selectedSlot = new SeatSlot(SeatSlot.NO_SELECT_SEAT);

        Bundle extras = getArguments();
        // Arguments must be set. Without this key no request is sent, and seats come only from
        // BusInfo events.
        if (extras.containsKey("line_schedule_id")) {
            String lineScheduleId = extras.getString("line_schedule_id");
            //load
            getContractManager().getPassengers(lineScheduleId, null, new NormenexRequestListener<String>() {
                @Override
                public void onResponse(String response, AttachData attach, NormenexError error) {
                    handlePassengersResult(response, attach, error);
                }

                // The response body is not read here; it only hides the empty view and, while the
                // fragment is attached, shows the error message.
                public void handlePassengersResult(String response, AttachData attach, NormenexError error) {
                    emptyView.setVisibility(View.INVISIBLE);
                    if (isAdded() && error != null) {
                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                    }
                }
            });
        }
        currentUser = getAccountManager().getProfileInfo().getUser();
    }

    @Override
    public void onStart() {
        super.onStart();
        // BusInfo events reach onEvent only between this call and the unregister in onStop.
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    /**
     * Rebuilds every slot from busInfo; a null passenger list is treated as empty.
     */
    @Subscribe
    public void onEvent(BusInfo busInfo) {
        //load or update
        emptyView.setVisibility(View.INVISIBLE);
        if (busInfo != null) {
            busScheduleId = busInfo.getBusScheduleId();
            int totalSeat = busInfo.getTotalSeat();
            List<Passenger> passengers = busInfo.getPassengers();
            seatPhotoCache.clear();
            // Each passenger's seat must lie in 0..totalSeat-1, or the slot lookup in setSeats
            // throws.
            seatAdapter.setSeats(totalSeat, passengers != null ? passengers : new ArrayList<Passenger>());

            if (currentUser != null && passengers != null) {
                // When the user is among the passengers, selectedSlot takes that passenger and
                // seat number. It remains a separate object from the adapter's slot for that seat,
                // and its lock state is left unchanged.
                for (Passenger passenger : passengers) {
                    if (passenger.getUser().getUid().equals(currentUser.getUid())) {
                        selectedSlot.setPassenger(passenger);
                        selectedSlot.seatNumber = passenger.getSeat();
                        return;
                    }
                }
                // Only replaces NO_SELECT_SEAT: after a load in which the user has no seat, the
                // finish item will post -1, while an already clicked seat number is kept.
                if (selectedSlot.seatNumber == SeatSlot.NO_SELECT_SEAT) {
                    selectedSlot.seatNumber = SeatSlot.NO_SEAT;
                }
            }
        }
    }

    /**
     * Sends an unlock for selectedSlot's seat when its state is WAITING_LOCK or STILL_LOCK. The
     * reply is only logged, and no slot state changes.
     */
    public void unLoackSeat() {
        if (selectedSlot == null || selectedSlot.lockState == SeatSlot.NO_LOCK) {
            return;
        }
        getApp().getContractManager().unLockSeat(busScheduleId, selectedSlot.seatNumber, new NormenexRequestListener<String>() {
            @Override
            public void onResponse(String response, AttachData attach, NormenexError error) {
                handleUnlockResult(response, attach, error);
            }

            public void handleUnlockResult(String response, AttachData attach, NormenexError error) {
                if (response != null) {
                    L.get().d("========unLocked=======");
                } else {
                    L.get().d("========unLock error=======");
                }
            }
        });
    }

    /**
     * Image callback for one seat's avatar: it stores the bitmap under the seat number and redraws
     * the list so that bindSlot finds it in the cache.
     */
    class AvatarImageListener implements ImageLoader.ImageListener {

        private String photoUrl;
        /**
         * Holds the seat number passed by bindSlot, used as the cache key.
         */
        private int slotPosition;

        private AvatarImageListener(String photoUrl, int slotPosition) {
            this.photoUrl = photoUrl;
            this.slotPosition = slotPosition;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
            // Callbacks without a bitmap, and errors, leave the placeholder image in place.
            if (response != null && response.getBitmap() != null) {
                Bitmap bitmap = response.getBitmap();
                SoftReference<Bitmap> bitmapRef = new SoftReference<>(bitmap);
                if (seatAdapter == null || seatPhotoCache == null) return;
                seatPhotoCache.put(slotPosition, bitmapRef);
                seatAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        private void loadAvatar() {
            getApp().getUpYunManager().loadImage(photoUrl, this);
        }
    }

    /**
     * One seat's number, its passenger if occupied, and its lock progress. Lock progress moves
     * from NO_LOCK to WAITING_LOCK on click, then to STILL_LOCK or back to NO_LOCK when the lock
     * reply arrives.
     */
    class SeatSlot {

        // no bus info loaded yet
        static final int NO_SELECT_SEAT = -2;
        // bus info loaded, the user holds no seat
        static final int NO_SEAT = -1;
        static final int NO_LOCK = 0;
        static final int WAITING_LOCK = 1;
        static final int STILL_LOCK = 2;

        private Passenger passenger;
        private int seatNumber;
        private int lockState;

        private SeatSlot(int seatNumber) {
            this.seatNumber = seatNumber;
        }

        /**
         * Replaces any previous passenger with a new one for the user, bound to this slot's
         * current seat number.
         */
        public void assignUser(UserInfo user) {
            passenger = new Passenger();
            passenger.setUser(user);
            passenger.setSeat(seatNumber);
        }

        private Passenger getPassenger() {
            return passenger;
        }

        /**
         * Makes the seat selectable again: onClick requires no passenger and NO_LOCK.
         */
        private void releaseSlot() {
            passenger = null;
            lockState = NO_LOCK;
        }

        private void setPassenger(Passenger p) {
            passenger = p;
        }

        /**
         * Returns null when the slot is empty or its passenger has no user.
         */
        private String getPassengerUid() {
            if (passenger != null && passenger.getUser() != null) {
                return passenger.getUser().getUid();
            } else {
                return null;
            }
        }
    }

    /**
     * Holds one seat cell inside a row; cells are rebound as rows are recycled, so slot always
     * refers to the seat currently shown.
     */
    class SeatItemHolder implements View.OnClickListener {
        private View itemView;
        private RoundedImageView headImageView;
        private TextView nameView;
        private ProgressBar progressBar;
        private SeatSlot slot;

        private SeatItemHolder() {
            itemView = View.inflate(getActivity(), R.layout.item_seat, null);
            headImageView = (RoundedImageView) itemView.findViewById(R.id.head_img_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.head_progress_bar);
            nameView = (TextView) itemView.findViewById(R.id.head_passenger_name);
            itemView.setOnClickListener(this);
        }

        private View getItemView() {
            return itemView;
        }

        /**
         * A null slot hides the cell; this is used for the missing seats in the last row.
         */
        private void bindSlot(SeatSlot slot) {
            this.slot = slot;
            if (slot == null) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                headImageView.setImageResource(R.drawable.seat_header_normal_drawable);
                headImageView.setBorderColor(getResources().getColor(R.color.color10));
                if (slot.passenger == null) {
                    nameView.setText("座位可选");
                    nameView.setBackgroundResource(R.drawable.bg_textview_seat_gray);
                } else {
                    UserInfo passenger = slot.passenger.getUser();
                    nameView.setText(passenger.getName());
                    // The user's own seat gets the orange style whatever its gender; other
                    // passengers' border colours depend on gender value 1, 2 or anything else.
                    if (currentUser != null && currentUser.getUid().equals(passenger.getUid())) {
                        headImageView.setBorderColor(getResources().getColor(R.color.color11));
                        nameView.setBackgroundResource(R.drawable.bg_textview_seat_orange);
                    } else {
                        if (passenger.getGender() == 1) {
                            headImageView.setBorderColor(getResources().getColor(R.color.apptheme_color));
                        } else if (passenger.getGender() == 2) {
                            headImageView.setBorderColor(getResources().getColor(R.color.text9));
                        } else {
                            headImageView.setBorderColor(getResources().getColor(R.color.text11));
                        }
                        nameView.setBackgroundResource(R.drawable.bg_textview_seat_blue);
                    }
                    // A cleared soft reference counts as a cache miss, just like a missing key.
                    SoftReference<Bitmap> bitmapRef = seatPhotoCache.get(slot.seatNumber);

                    if (bitmapRef != null && bitmapRef.get() != null) {
                        headImageView.setImageBitmap(bitmapRef.get());
                    } else {
                        headImageView.setImageResource(R.drawable.ic_seat_header);
                        // Only a non-empty picture URL starts a load; otherwise the default header
                        // image stays.
                        if (passenger.getPicture() != null && !"".equals(passenger.getPicture())) {
                            new AvatarImageListener(passenger.getPicture(), slot.seatNumber).loadAvatar();
                        }
                    }
                }
                // The spinner shows only while a lock request for this seat is outstanding.
                if (slot.lockState == SeatSlot.WAITING_LOCK) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Locks only an empty seat in NO_LOCK, and only while selectedSlot is not waiting, so
            // this path sends one lock request at a time.
            if (slot.passenger == null && slot.lockState == SeatSlot.NO_LOCK && (selectedSlot == null || selectedSlot.lockState != SeatSlot.WAITING_LOCK)) {
                ContractManager contractManager = getApp().getContractManager();
                // The state and selectedSlot are set before sending, so the shared
                // lockSeatListener updates this slot when the reply arrives.
                slot.lockState = SeatSlot.WAITING_LOCK;
                selectedSlot = slot;
                contractManager.lockingSeat(busScheduleId, slot.seatNumber, lockSeatListener);
                seatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One list row of four seat cells, matching the four seats per row that SeatAdapter counts.
     */
    class SeatRowHolder {
        private TextView rowNumView;

        private int[] seatIds = new int[]{
                R.id.seat_a,
                R.id.seat_b,
                R.id.seat_c,
                R.id.seat_d
        };

        private SeatItemHolder[] seatViews = new SeatItemHolder[seatIds.length];

        /**
         * Each row view builds its four cells once and adds them to their containers; recycled
         * rows reuse those cells.
         */
        private SeatRowHolder(View convertView) {
            rowNumView = (TextView) convertView.findViewById(R.id.seat_row_num);
            for (int i = 0; i < seatIds.length; i++) {
                seatViews[i] = new SeatItemHolder();
                LinearLayout seatView = (LinearLayout) convertView.findViewById(seatIds[i]);
                seatView.addView(seatViews[i].getItemView());
            }
        }

        private void bindRow(int rowNum, List<SeatSlot> slots) {
            // Row labels are 1-based, so position 0 shows "1".
            rowNumView.setText((rowNum + 1) + "");
            // Cells past the row's slots are hidden. For example, a last row holding 2 seats shows
            // seat_a and seat_b and hides seat_c and seat_d.
            for (int i = 0; i < seatIds.length; i++) {
                if (i < slots.size()) {
                    seatViews[i].bindSlot(slots.get(i));
                } else {
                    seatViews[i].bindSlot(null);
                }
            }
        }
    }

    class SeatAdapter extends BaseAdapter {
        /**
         * Slots in seat-number order; each list index equals its seatNumber because setSeats
         * creates them from 0 to totalSeat-1.
         */
        private List<SeatSlot> slots;

        private SeatAdapter() {
            slots = new LinkedList<>();
        }

        /**
         * Replaces every slot with a new one in NO_LOCK, so earlier lock states are dropped and
         * slot objects held elsewhere are no longer in the list.
         */
        public void setSeats(int totalSeat, List<Passenger> passengers) {
            slots.clear();
            for (int i = 0; i < totalSeat; i++) {
                SeatSlot slot = new SeatSlot(i);
                slots.add(slot);
            }
            for (Passenger p : passengers) {
                slots.get(p.getSeat()).passenger = p;
            }
            notifyDataSetChanged();
        }

        private List<SeatSlot> getSlots() {
            return slots;
        }

        @Override
        public int getCount() {
            // Rounds the row count up: 10 seats give 10 % 4 = 2, so 10 / 4 + 1 = 3 rows; 8 seats
            // give 2 rows, and 0 seats give 0.
            return slots.size() % 4 == 0 ? slots.size() / 4 : slots.size() / 4 + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SeatRowHolder rowHolder;
            // A new row view gets a SeatRowHolder stored as its tag; a recycled view reuses that
            // holder and is simply rebound.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_passenger_seat, null);
                rowHolder = new SeatRowHolder(convertView);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (SeatRowHolder) convertView.getTag();
            }
            rowHolder.bindRow(position, getRowSlots(position));
            return convertView;
        }

        /**
         * Takes up to four slots starting at rowNumber * 4. For example, with 10 slots, row 2
         * starts at index 8 and returns slots 8 and 9.
         */
        private List<SeatSlot> getRowSlots(int rowNumber) {
            List<SeatSlot> rowSlots = new ArrayList<>();
            int startIndex = rowNumber * 4;
            int added = 0;
            for (int i = startIndex; i < slots.size(); i++) {
                if (added < 4) {
                    rowSlots.add(slots.get(i));
                    added++;
                }
            }
            return rowSlots;
        }
    }
}
