/*
 * Screen for creating or editing a custom route, made of a start and an end location plus an
 * on-time and an off-time. initData fills the state from the launching intent's extras and shows
 * the delete action only when both locations came in. The location rows open MapPoiFindActivity
 * for a result, which onActivityResult stores as the start or end by a "type" value. The time rows
 * open 24-hour pickers seeded from the hour and minute fields. The commit menu item validates the
 * input, stores the times and posts the update through the line manager, and onEvent reports the
 * outcome, broadcasts a refresh and closes the screen.
 */
package cn.com.calvelor.www.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.model.FragmentResult;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

public class CustomEditActivity extends NormenexActivity {
  /**
   * Keys under which the last committed on-time and off-time text is stored in settings; this
   * screen only writes them, on commit.
   */
  private static final String ON_TIME_KEY = "custom_on_time";
  private static final String OFF_TIME_KEY = "custom_off_time";
  @InjectView(R.id.start_pos) LinearLayout startPostLayout;
  @InjectView(R.id.end_pos) LinearLayout endPosLayout;
  @InjectView(R.id.start_time) LinearLayout startTimeLayout;
  @InjectView(R.id.end_time) LinearLayout endTimeLayout;
  @InjectView(R.id.start_pos_text) TextView startPosTextView;
  @InjectView(R.id.end_pos_text) TextView endPosTextView;
  @InjectView(R.id.start_time_text) TextView startTimeTextView;
  @InjectView(R.id.end_time_text) TextView endTimeTextView;
  @InjectView(R.id.delete) TextView deleteView;
  private Location startPos;
  private Location endPos;
  /**
   * Picker defaults of 09:00 and 18:00, replaced by parseTimes when the intent carries times and
   * by each picker choice.
   */
  private int startHour = 9;
  private int startMinute = 0;
  private int endHour = 18;
  private int endMinute = 0;
  /**
   * Comes only from the intent; a delete is posted only when this is non-null.
   */
  private String lineId;
  private SharedPreferencesSetting settings;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_edit);
    Views.inject(this);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("线路定制");
    actionBar.setDisplayHomeAsUpEnabled(true);
    // The preference store is opened under this class's name.
    settings = new SharedPreferencesSetting(getApp(),CustomEditActivity.class.getName());
    // Has to run after Views.inject, since initData writes into the injected text views.
    initData();
  }

  public void initData() {
    Bundle bundle=getIntent().getExtras();
    if(bundle!=null)
    {
      startPos=(Location)bundle.getSerializable("start_pos");
      endPos=(Location)bundle.getSerializable("end_pos");
      String on_time= bundle.getString("start_time");
      String off_time=bundle.getString("end_time");
      // Runs before the location check, so the picker defaults follow the intent's times even when
      // no locations were passed.
      parseTimes(on_time,off_time);
      lineId=bundle.getString("line_id");
      // Only with both locations present is the screen treated as an existing line: texts are
      // filled and delete is offered. Otherwise the time text views keep their layout content.
      if(startPos!=null&&endPos!=null)
      {
        startTimeTextView.setText(on_time);
        endTimeTextView.setText(off_time);
        startPosTextView.setText(startPos.getName());
        endPosTextView.setText(endPos.getName());
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showDeleteConfirm();
          }
        });
      }
    }
  }

  private void showDeleteConfirm() {
    ConfirmDialogBuilder builder=new ConfirmDialogBuilder(this);
    builder.msg(getString(R.string.line_custom_delete_tips));
    builder.negative(R.string.line_custom_delete_tips_no);
    builder.positive(R.string.line_custom_delete_tips_yes);
    builder.show(deleteCallback);
  }

  /**
   * Always returns true. A deletion is posted only when the user confirms and a line id exists,
   * and its outcome arrives later through onEvent.
   */
  private ConfirmDialogCallback deleteCallback=new ConfirmDialogCallback() {
    @Override
    public boolean onConfirmDialogCallback(boolean result) {
      if(result&&lineId!=null)
      {
        getLineManger().postCustomDeleteLine(lineId);
      }
      return true;
    }
  };

  @Override protected void onResume() {
    super.onResume();
    // Listeners are set on each resume, and each call replaces the listener set by the previous
    // one.
    startPostLayout.setOnClickListener(posClickListener);
    endPosLayout.setOnClickListener(posClickListener);
    startTimeLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Index 0 ties the picker to the start hour and minute fields; index 1 ties it to the end
        // fields.
        TimePickerDialog timePickerDialog=createTimePickerDialog(startTimeTextView, 0);
        timePickerDialog.show();
      }
    });
    endTimeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TimePickerDialog timePickerDialog=createTimePickerDialog(endTimeTextView, 1);
        timePickerDialog.show();
      }
    });
  }

  /**
   * Shared by both location rows and told apart by view id: the start row sends type 0, the end
   * row sends type 1, each with its current location. A click from any other view sends neither.
   * "from" is always 0 and the request code is 0.
   */
  View.OnClickListener posClickListener=new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(v.getContext(), MapPoiFindActivity.class);
      Bundle bundle=new Bundle();
      switch (v.getId())
      {
        case R.id.start_pos:
          bundle.putInt("type",0);
          bundle.putSerializable("location",startPos);
          break;
        case R.id.end_pos:
          bundle.putInt("type",1);
          bundle.putSerializable("location",endPos);
          break;
      }
      bundle.putInt("from",0);
      intent.putExtras(bundle);
      startActivityForResult(intent,0);
    }
  };


  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_custom_edit, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Stays true for home and commit, so the menu event counts as handled even when validation
    // stops the commit.
    boolean flag = true;
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    else
    {
      switch (item.getItemId()) {
        case R.id.commit:
          // Checks run in the order start, end, start time, end time. The first one that fails
          // shows its toast, and the break ends the commit there.
          if(startPos==null)
          {
            NormenexViewUtils.showToast(this, getString(R.string.line_custom_edit_tip1));
            break;
          }
          if(endPos==null)
          {
            NormenexViewUtils.showToast(this,getString(R.string.line_custom_edit_tip2));
            break;
          }
          if(startTimeTextView.getText().toString().isEmpty())
          {
            NormenexViewUtils.showToast(this,getString(R.string.line_custom_edit_tip3));
            break;
          }
          if(endTimeTextView.getText().toString().isEmpty())
          {
            NormenexViewUtils.showToast(this,getString(R.string.line_custom_edit_tip4));
            break;
          }
          // The times are stored before the update is posted, so they stay stored whatever the
          // post does.
          settings.setString(ON_TIME_KEY,startTimeTextView.getText().toString());
          settings.setString(OFF_TIME_KEY,endTimeTextView.getText().toString());
          getLineManger().postCustomUpdateLine(startPos,endPos,startTimeTextView.getText().toString(),endTimeTextView.getText().toString());
          break;
        default:
          flag = super.onOptionsItemSelected(item);
          break;
      }
    }
    return flag;
  }

  @Subscribe
  public void onEvent(String result)
  {
    if (result == null) {
      return;
    }
    // Any non-null string leads to the refresh and finish below; only "update" and "delete" also
    // show a toast.
    if(result=="update")
    {
      NormenexViewUtils.showToast(this,"提交成功");
    }
    else if(result=="delete")
    {
      NormenexViewUtils.showToast(this,"删除线路成功");
    }
    // Listeners elsewhere receive flag "refresh_auto" with value "true" before this screen closes.
    FragmentResult fragmentResult = new FragmentResult();
    fragmentResult.setFlag("refresh_auto");
    fragmentResult.setValue("true");
    getEventBus().post(fragmentResult);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only successful results that carry data are used. Type 0 sets the start, and any other type
    // sets the end, so a type of 1 updates endPos and its text.
    if(resultCode== RESULT_OK&&data!=null)
    {
      Bundle bundle=data.getExtras();
      Location location=(Location)bundle.getSerializable("location");
      int type = bundle.getInt("type");
      if(type==0)
      {
        startPos=location;
        startPosTextView.setText(startPos.getName());
      }
      else {
        endPos=location;
        endPosTextView.setText(endPos.getName());
      }
    }
    else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Builds a 24-hour picker whose choice is written into the target TextView. Index 0 reads and
   * updates the start fields, and any other index uses the end fields, so reopening a picker shows
   * the last chosen time.
   */
  private TimePickerDialog createTimePickerDialog(final View target,final int index) {
    TimePickerDialog timePickerDialog;
    TimePickerDialog.OnTimeSetListener listener=new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if(index==0)
        {
          startHour=hourOfDay;
          startMinute=minute;
        }
        else {
          endHour=hourOfDay;
          endMinute=minute;
        }
        // Both parts are padded with a leading zero, for example hour 7 and minute 5 give "07:05".
        String min="";
        String hour="";
        if(minute<10)
        {
          min="0"+String.valueOf(minute);
        }
        else {
          min=String.valueOf(minute);
        }
        if(hourOfDay<10)
        {
          hour="0"+String.valueOf(hourOfDay);
        }
        else {
          hour=String.valueOf(hourOfDay);
        }
        ((TextView) target).setText(hour + ":" + min);
      }
    };
    if(index==0)
    {
      timePickerDialog=new TimePickerDialog(this,listener,startHour,startMinute,true);
    }
    else {
      timePickerDialog=new TimePickerDialog(this,listener,endHour,endMinute,true);
    }
    return timePickerDialog;
  }

  /**
   * Expects "H:m" text with digits on both sides of a colon, for example "08:30" gives 8 and 30. A
   * null string keeps the current default. A string without a colon or with non-numeric parts
   * makes split or parseInt throw.
   */
  private void parseTimes(String on_time, String off_time) {
    if(on_time!=null)
    {
      String[] times=on_time.split(":");
      startHour=Integer.parseInt(times[0]);
      startMinute=Integer.parseInt(times[1]);
    }
    if(off_time!=null)
    {
      String[] times=off_time.split(":");
      endHour=Integer.parseInt(times[0]);
      endMinute=Integer.parseInt(times[1]);
    }
  }
}
