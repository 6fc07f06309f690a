/*
 * Lets the user pick the mother's and father's birth dates, checks their ages, fetches sex periods
 * for them and shows the periods in a Calendar. setDateTimeField fills both fields with defaults
 * and ties each one to a date picker. The button handler validates the dates and calls
 * CallingCheckSex, which runs SoapRequests.GetSexList on a new thread and posts the result to
 * handler. handler drops stale or late answers and replaces the contents of the pnl layout with a
 * new Calendar.
 */
package yly.boyorgirl;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Date;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import yly.boyorgirl.SOAP.SexPeriod;
import yly.boyorgirl.SOAP.SoapRequests;
import yly.common.DateHelper;

public class FrgCheck extends RoboFragment {
    @InjectView(R.id.txtVerifyMother)
    private TextView txtVerifyMother;
    @InjectView(R.id.txtVerifyFather)
    private TextView txtVerifyFather;

    @InjectView(R.id.btnVerify)
    private Button btnVerify;
	
	private DatePickerDialog pickerMother;
	private DatePickerDialog pickerFather;
	private ArrayList<SexPeriod> sexPeriods;
	/** Counts the requests started; only the newest one's periods are shown. */
	private int checkRequests;



    public static FrgCheck newInstance() {
    	FrgCheck fragment = new FrgCheck();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reports the page to StatService; each onResume is matched by the onPause call below.
     */
    @Override
    public void onResume(){
        super.onResume();
        StatService.onResume(getActivity());
    }


    @Override
    public void onPause(){
        super.onPause();
        StatService.onPause(getActivity());
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_check, container, false);
    }
    
    /**
     * RoboFragment injects the InjectView fields in super.onViewCreated, so both setup calls must
     * come after it, or the fields are still null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDateTimeField();
        setButtons();
    }
    
    
    
	private void setButtons() {
		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// A parse failure here, like any other exception in the block, shows the same
					// invalid-birthday message through the catch.
					Date momBirth = DateHelper.SetDay(txtVerifyMother.getText().toString());
					Date dadBirth = DateHelper.SetDay(txtVerifyFather.getText().toString());
					Date today = DateHelper.Today();
					// mother must be between 18 and 43 years old (in days)
					if(DateHelper.daysBetween(momBirth, today)< 6570 || DateHelper.daysBetween(momBirth, today) > 15695)
					{
						Toast.makeText(FrgCheck.this.getActivity(), 
								FrgCheck.this.getActivity().getString(R.string.msg_invalid_birthday),
								Toast.LENGTH_SHORT).show();
						
					}
					else
					{
						//father 
						if(DateHelper.daysBetween(dadBirth, today)< 6570 || DateHelper.daysBetween(dadBirth, today) > 32850)
						{
							Toast.makeText(FrgCheck.this.getActivity(), 
									FrgCheck.this.getActivity().getString(R.string.msg_invalid_birthday),
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Reached only when the father is 6570 to 32850 days old, that is 18
							// to 90 years of 365 days.
							CallingCheckSex(momBirth,dadBirth);
						}
					}
				}
				catch (Exception e)
				{
					Toast.makeText(FrgCheck.this.getActivity(), 
							FrgCheck.this.getActivity().getString(R.string.msg_invalid_birthday),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Built without a Looper, so messages run on the looper of the thread that constructs the
	 * fragment, not on the worker thread that sends them.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                // Left before the answer came, the fragment has no activity and no views; an
                // older request's answer is dropped.
                if(FrgCheck.this.getActivity() == null || msg.arg1 != checkRequests) {
                    break;
                }
                // The list is kept in the field and also passed to the new Calendar.
                sexPeriods = (ArrayList<SexPeriod>) msg.obj;
                // An empty list shows the over-limit message, but the calendar below is still
                // drawn, with every day in the Other colours.
                if(sexPeriods.size() > 0) {
                    Toast.makeText(FrgCheck.this.getActivity(),
                            FrgCheck.this.getActivity().getString(R.string.msg_getpro),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(FrgCheck.this.getActivity(),
                            FrgCheck.this.getActivity().getString(R.string.msg_overlimit),
                            Toast.LENGTH_LONG).show();
                }
                    ViewGroup myLayout = FrgCheck.this.getActivity().findViewById( R.id.pnl);

                    Calendar calendar = new Calendar(FrgCheck.this.getActivity(), sexPeriods);

                    // The width of 400 matches Calendar's fixed measured width; Calendar's
                    // onMeasure ignores the specs, so it measures 888 high whatever these params
                    // say.
                    calendar.setLayoutParams(new LinearLayout.LayoutParams(
                            400, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Clearing pnl first means a later answer replaces the earlier calendar
                    // instead of being added next to it.
                    myLayout.removeAllViews();
                    myLayout.addView(calendar);
                break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });


   private void setDateTimeField() {
	   // The defaults are 40 years back for the father and 35 for the mother, both inside the age
	   // ranges the button checks.
	   txtVerifyFather.setText(DateHelper.MyDateFormat().format(DateHelper.AddDay(DateHelper.Today(),-40,0,0)));
	   txtVerifyMother.setText(DateHelper.MyDateFormat().format(DateHelper.AddDay(DateHelper.Today(),-35,0,0)));
	   
		// Each picker opens on the date parsed back from its field's default text; it is built
		// once, so every tap reopens the same dialog.
		Date date = DateHelper.SetDay(txtVerifyFather.getText().toString());
        pickerFather = new DatePickerDialog(getActivity(), 
        												new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            	// DatePicker passes a zero-based month, which goes unchanged to SetDay.
            	txtVerifyFather.setText(DateHelper.MyDateFormat().format(DateHelper.SetDay(year, monthOfYear, dayOfMonth)));
            }
        }, 
        DateHelper.GetYear(date),
        DateHelper.GetMonth(date),
        DateHelper.GetDay(date));
        txtVerifyFather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerFather.show();
			}
		});
        
		 date = DateHelper.SetDay(txtVerifyMother.getText().toString());
        pickerMother = new DatePickerDialog(getActivity(), 
 												new DatePickerDialog.OnDateSetListener() {
             public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            	txtVerifyMother.setText(DateHelper.MyDateFormat().format(DateHelper.SetDay(year, monthOfYear, dayOfMonth)));
             }
         }, 
         DateHelper.GetYear(date),
         DateHelper.GetMonth(date),
         DateHelper.GetDay(date));
         txtVerifyMother.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				pickerMother.show();
 			}
 		});
    }

   /**
    * The request runs off the calling thread. Its periods go to the handler in message 0, which
    * assigns sexPeriods.
    */
   private final void CallingCheckSex(Date mombirth,Date dadbirth){
       // Taken on the main thread: getActivity() is null on the worker once the fragment is left.
       final Context context = FrgCheck.this.getActivity();
       // Numbers this request and sends the number as arg1: after taps 1 and 2, an answer tagged 1
       // that arrives after tap 2 fails the msg.arg1 check and is dropped.
       final int request = ++checkRequests;
       new Thread(new Runnable() {
           public void run() {

                   SoapRequests ex = new SoapRequests();
                   // The request runs here on the worker thread, and its list reaches the handler
                   // as the message object.
                   ArrayList<SexPeriod> periods = ex.GetSexList(context, mombirth,dadbirth);

                   handler.obtainMessage(0, request, 0, periods).sendToTarget();
               }
       }).start();

   }
}
