/*
 * Shows a screen with three birth-date fields (mother, father, child) and a button that asks the
 * remote service for an answer. Each field starts with a default and is edited through its own
 * date picker dialog; the button handler parses the three text fields back into dates, so the text
 * the pickers write is the text read back. The service call runs on a new thread, and its text
 * returns through the handler tagged with a request number, so only the newest request reaches the
 * result label.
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
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;

import java.util.Date;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import yly.boyorgirl.SOAP.SoapRequests;
import yly.common.DateHelper;

public class FrgVerify extends RoboFragment {

	/**
	 * The answer last shown. Each worker thread passes its own answer in the handler message, and
	 * the handler writes it here on the main thread.
	 */
	private String VerifyMessage;

	/** Counts the requests started; only the newest one's answer is shown. */
	private int verifyRequests;
	
	@InjectView(R.id.txtVerifyMother)
    private TextView txtVerifyMother;

	@InjectView(R.id.txtVerifyFather)
    private TextView txtVerifyFather;

	@InjectView(R.id.txtVerifyChild)
    private TextView txtVerifyChild;
    
	@InjectView(R.id.lblVerifyMessage)
    private TextView lblVerifyMessage;
    
    /**
     * Built once in setDateTimeField, each opens at the date its field held then and writes the
     * chosen date back into that field.
     */
    private DatePickerDialog pickerFather;
	private DatePickerDialog pickerMother;
	private DatePickerDialog pickerChild;

    @InjectView(R.id.btnVerify)
    private Button btnVerify;
    
    /**
     * Attaches an empty argument bundle, so getArguments() is non-null in onCreate.
     */
    public static FrgVerify newInstance() {
    	FrgVerify fragment = new FrgVerify();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FrgVerify() {
        // Required empty public constructor
    }

	/**
	 * Paired with onPause so StatService is told when this screen is visible.
	 */
	public void onResume() {
		super.onResume();
		com.tencent.stat.StatService.onResume(getActivity());
	}

	public void onPause() {
		super.onPause();
		com.tencent.stat.StatService.onPause(getActivity());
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
    	
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after super, which in RoboFragment injects the @InjectView fields; before that
        // the text views and button are null.
        setDateTimeField();
        setButtons();

    }

    private void setButtons() {
    	btnVerify.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
			    try {
			    	
			    	// Each field is parsed back with DateHelper.SetDay; anything thrown here or
			    	// below ends in the catch with the same invalid-birthday toast.
			    	Date momBirth = DateHelper.SetDay(txtVerifyMother.getText().toString());
			    	Date FatherBirth = DateHelper.SetDay(txtVerifyFather.getText().toString());
			    	Date childBirth = DateHelper.SetDay(txtVerifyChild.getText().toString());

			    	// Only the mother-to-child gap is checked, in days: it must lie within 6570 to
			    	// 15695 (18*365 to 43*365). A 25-year gap is about 9131 days and passes. The
			    	// 365-day year ignores leap days, so the edges shift by a few days. The
			    	// father's date goes to the service unchecked.
			    	if ((DateHelper.daysBetween(momBirth, childBirth) >= 18 * 365) &&
			    		(DateHelper.daysBetween(momBirth, childBirth) <= 43 * 365))
			    	{
			    		if ((DateHelper.daysBetween(momBirth, childBirth) >= 18 * 365) &&
			    			(DateHelper.daysBetween(momBirth, childBirth) <= 90 * 365))
			    		{
			    			StatService.trackCustomEvent(getActivity(), "btnVerify_click", "OK");
				    	    CallingVerifySex(momBirth, FatherBirth, childBirth);
			    		}
			    		else
					    	Toast.makeText(getActivity(), getActivity().getString(R.string.msg_invalid_birthday), Toast.LENGTH_SHORT).show();
			    	}
			    	else
				    	Toast.makeText(getActivity(), getActivity().getString(R.string.msg_invalid_birthday), Toast.LENGTH_SHORT).show();
			    }
			    catch (Exception e) 
			    {
			    	Toast.makeText(getActivity(), getActivity().getString(R.string.msg_invalid_birthday), Toast.LENGTH_SHORT).show();
			    	e.printStackTrace();
				}
			}
		});
    }
    
    private void setDateTimeField() 
    {
    	// Defaults are offsets from today and must be written before the pickers below read them
    	// back as their starting dates.
    	txtVerifyFather.setText(DateHelper.MyDateFormat().format(DateHelper.AddDay(DateHelper.Today(), -40, 0, 0)));
        txtVerifyMother.setText(DateHelper.MyDateFormat().format(DateHelper.AddDay(DateHelper.Today(), -35, 0, 0)));
        txtVerifyChild.setText(DateHelper.MyDateFormat().format(DateHelper.AddDay(DateHelper.Today(), -10, 0, 0)));

        
        // The picker opens on the date parsed from the field, so SetDay must read the format
        // MyDateFormat writes.
        Date date = DateHelper.SetDay(txtVerifyFather.getText().toString());
        pickerFather = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        		// DatePicker counts monthOfYear from zero; SetDay receives it as given.
        		txtVerifyFather.setText(DateHelper.MyDateFormat().format(DateHelper.SetDay(year, monthOfYear, dayOfMonth)));
            }
        }, DateHelper.GetYear(date), DateHelper.GetMonth(date), DateHelper.GetDay(date));

        txtVerifyFather.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickerFather.show();
			}
		});

        
        date = DateHelper.SetDay(txtVerifyMother.getText().toString());
        pickerMother = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	txtVerifyMother.setText(DateHelper.MyDateFormat().format(DateHelper.SetDay(year, monthOfYear, dayOfMonth)));
            }
        }, DateHelper.GetYear(date), DateHelper.GetMonth(date), DateHelper.GetDay(date));

        txtVerifyMother.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickerMother.show();
			}
		});


        date = DateHelper.SetDay(txtVerifyChild.getText().toString());
        pickerChild = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	txtVerifyChild.setText(DateHelper.MyDateFormat().format(DateHelper.SetDay(year, monthOfYear, dayOfMonth)));
            }
        }, DateHelper.GetYear(date), DateHelper.GetMonth(date), DateHelper.GetDay(date));

        txtVerifyChild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickerChild.show();
			}
		});

        
    }
    
	
	/**
	 * Called on the main thread; the network call moves to a new thread because it can block for
	 * up to the transport timeout.
	 */
	private final void CallingVerifySex(Date mombirth, Date dadbirth, Date childbirth) 
	{
		// Taken on the main thread: getActivity() is null on the worker once the fragment is left.
		final Context context = getActivity();
		// Incremented only here and compared only in the handler, both on the main thread. An
		// answer carrying an older number is dropped: after two clicks, request 1's answer is
		// ignored once request 2 has started.
		final int request = ++verifyRequests;
		Thread t = new Thread(new Runnable() 
		{
			public void run() 
			{
				SoapRequests sr = new SoapRequests();
				String rv = sr.VerifySex(context,mombirth, dadbirth, childbirth);

				// a failed request yields null and falls through to the limit message
				String message = ("0".equals(rv)) ? context.getString(R.string.msg_youaregirl) : (("1".equals(rv)) ? context.getString(R.string.msg_youareboy) : context.getString(R.string.msg_oververifylimit));

				// what 0 marks a result, arg1 carries the request number, and obj carries the text
				// to show.
				handler.obtainMessage(0, request, 0, message).sendToTarget();
			}
		});
		t.start();
	}

	
	/**
	 * Uses the looper of the thread that constructs the fragment, so handleMessage runs there and
	 * may touch the views.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // verification result is ready
				if (msg.arg1 == verifyRequests) {
					VerifyMessage = (String) msg.obj;
					lblVerifyMessage.setText(VerifyMessage);
				}

				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; by default it does
			// nothing.
			return false;
		}
	});
	
}
