/*
 * Screen with a form for sending a question to a speaker. It reads the theme, colours, image
 * folder and stored user details from the "releaseInfo" preferences. The recipient field opens a
 * picker filled from DataBaseHelperNEW, and picking a name also sets pageID. Send starts
 * sendQuestionAsync, which builds a GET request on a background thread and records the outcome in
 * submitted. onPostExecute then either closes the screen or shows an error.
 */
package com.welrotor.conference2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields are shared between the UI listeners and the background task, which reads the form and
 * writes submitted.
 */
public class SpeakerQuestion extends Activity implements View.OnClickListener {
	
	EditText mEditText_comp = null;
	EditText mEditText_question = null;
	EditText mEditText_name = null;
	EditText mEditText_to = null;
	Bundle extras;
	/**
	 * Starts as the intent's pageID and is replaced when a recipient is picked. It goes into the
	 * URL unencoded.
	 */
	String pageID = null;
	/**
	 * Written on the background thread and read in onPostExecute. It stays false unless a response
	 * came back with a 2xx status.
	 */
	Boolean submitted = false;
	SharedPreferences settings;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Settings must load first because the theme comes from them. setTheme must run before
    	// super.onCreate so the layout inflates with that theme.
    	settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
    	this.setTheme(settings.getInt("AppTheme", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakerquestion);    
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView nameLBL = (TextView)findViewById(R.id.nameLBL);
		nameLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
		TextView compLBL = (TextView)findViewById(R.id.compLBL);
		compLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
		TextView qToLBL = (TextView)findViewById(R.id.qToLBL);
		qToLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
		TextView messageLBL = (TextView)findViewById(R.id.MessageLBL);
		messageLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
		mEditText_comp = (EditText) findViewById(R.id.comp);
		mEditText_comp.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		imm.hideSoftInputFromWindow(mEditText_comp.getWindowToken(), 0);
		
		mEditText_name = (EditText) findViewById(R.id.name);
		// Prefilled from the stored userName, or left empty if none is stored.
		mEditText_name.setText(settings.getString("userName", ""));
		mEditText_name.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		imm.hideSoftInputFromWindow(mEditText_name.getWindowToken(), 0);
		
		mEditText_to = (EditText) findViewById(R.id.qTo);
		mEditText_to.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		TextView head = (TextView)findViewById(R.id.Header);
		head.setVisibility(View.GONE);
		
		mEditText_to.setOnTouchListener(new View.OnTouchListener() {
		       // touching the recipient field opens a picker instead of the keyboard
		       @Override
		       public boolean onTouch(View paramView, MotionEvent event) {
		           // Only ACTION_DOWN opens the picker. Every touch returns true, so the field
		           // never gets focus or a keyboard and its text can change only through the
		           // dialog.
		           if(event.getAction() == MotionEvent.ACTION_DOWN){
		    			// The database is opened for this read and closed straight after.
		    			DataBaseHelperNEW db = new DataBaseHelperNEW(SpeakerQuestion.this, settings.getString("dataPath", ""));
		    			db.openDataBase();
		    			final String[] recipients = db.getQA(12);
		    			db.close();
		    			AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerQuestion.this); 
		    			builder.setTitle("who is this question for?")
		    			.setItems(recipients, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				// A new helper is opened because the one above was already closed.
		    				// recipients is final so this inner listener can index it by which.
		    				DataBaseHelperNEW db = new DataBaseHelperNEW(SpeakerQuestion.this, settings.getString("dataPath", ""));
		        			db.openDataBase();
		    				pageID = db.getPageID(recipients[which]);
		        			db.close();
		    				mEditText_to.setText(recipients[which]);
		    				
		    			}});
		    			builder.create();
		    			builder.show();
		           }
		           return true; 
		       } 
		     });
		
		imm.hideSoftInputFromWindow(mEditText_to.getWindowToken(), 0);
		
		mEditText_question = (EditText) findViewById(R.id.message);
		mEditText_question.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		imm.hideSoftInputFromWindow(mEditText_question.getWindowToken(), 0);

		
		
	   	// The launching intent must carry extras; their pageID is used until a recipient is
	   	// picked.
	   	extras = getIntent().getExtras(); 
	   	pageID = extras.getString("pageID");
		TextView desc = (TextView)findViewById(R.id.SubHeader);
		desc.setText("got a burning question in your mind? this is the place to ask! we will be answering as many of your questions as we can throughout conference and any that we can’t answer over the next couple of days, will be answered after conference \nyou can ask as many questions as you want. simply submit a new form for each question ");
	    
		
		ImageButton logo = (ImageButton)findViewById(R.id.logo);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		logo.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"topBarHome.png"));
		// Scales the logo to the full screen width and keeps its aspect ratio. For example, a 1080
		// px screen and a 540x100 image give ratio 2.0 and a height of 200.
		float ratio = (float)dm.widthPixels / logo.getDrawable().getIntrinsicWidth();
		logo.getLayoutParams().width = dm.widthPixels;
		logo.getLayoutParams().height = (int)(logo.getDrawable().getIntrinsicHeight() * ratio);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl);
	    Button back = (Button)findViewById(R.id.backButton);
		
		rl.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"bottomNavBarAlpha.png"));
		// Bar height is 6% of the screen height, truncated: 1920 px gives 115.
		rl.getLayoutParams().height = (int)(dm.heightPixels*.06);
		
		back.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"back.png"));
		// Button width is 20% of the screen width: 1080 px gives 216.
		back.getLayoutParams().width = (int)(dm.widthPixels*.20);
		// Clearing the transformation shows the label exactly as stored rather than in the
		// button's default caps.
		back.setTransformationMethod(null);
		back.setText(settings.getString("Back", "Back"));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button submit= (Button)findViewById(R.id.submitButton);
		submit.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"mid.png"));
		submit.getLayoutParams().width = (int)(dm.widthPixels*.20);
		submit.setText(settings.getString("Send", "Send"));
		submit.setTransformationMethod(null);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the question text is checked. The recipient and the name may still be
				// empty.
				if(mEditText_question.length() > 0){
					sendQuestion();
				} else {
					Toast.makeText(SpeakerQuestion.this, "Please enter a question and the person you ask it to.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
    }
    
    private void sendQuestion() {
	  	// The argument is ignored by doInBackground.
	  	new sendQuestionAsync().execute("");
	}

	/**
	 * Left empty; every button uses its own anonymous listener.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Runs the network request off the UI thread and passes the outcome back through submitted
	 * rather than through its result.
	 */
	class sendQuestionAsync extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The URL is built by concatenation. Only the user-typed text and the e-mail are
			// Uri-encoded; the base URL, API key, pageID and IDs are not.
			String url = settings.getString("CMS_URL", "");
			url += "/device/api/question-api?eventApiKey=" + settings.getString("EventApiKey", "");
			url += "&pageID=" + pageID;
			// The sent text is "question for:" plus the recipient, then "<br><br>", then the
			// question.
			url += "&questionText=" + Uri.encode("question for:" + mEditText_to.getText().toString() + "<br><br>" + mEditText_question.getText().toString());
			url += "&userCompany=" + Uri.encode(mEditText_comp.getText().toString());
			url += "&userName=" + Uri.encode(mEditText_name.getText().toString());
			// Falls back to "off" when no e-mail is stored. userIP is always 0, and userID falls
			// back to 0.
			url += "&userEmail=" + Uri.encode(settings.getString("userEmail", "off"));
			url += "&userIP=" + 0;
			url += "&userID=" + settings.getInt("bcID", 0);
			
			
			HttpGet httpget = new HttpGet(url);
			try {

				HttpResponse response = httpclient.execute(httpget);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				StringBuffer sb = new StringBuffer("");

				String line = "";

				String NL = System.getProperty("line.separator");

				// Each body line is rejoined with the platform line separator. The text is only
				// logged and never parsed.
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}

				in.close();

				String result = sb.toString();

				Log.v("My Response :: ", result);
					// This is set only when the request and the body read both finish without an
					// exception and the CMS answers with a success (2xx) status.
					submitted = response.getStatusLine().getStatusCode() / 100 == 2;
					
				
			} catch (ClientProtocolException e) {
				// Errors are printed and swallowed, leaving submitted as it was, so onPostExecute
				// reports a failure.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// In finally, so connections are released whether the request succeeded, failed or
				// threw.
				httpclient.getConnectionManager().shutdown();
			}
			// The result is unused; onPostExecute reads submitted instead.
			return null;
		}


		/**
		 * Runs on the UI thread. On success it toasts and closes the screen; otherwise the form
		 * stays filled so the user can retry.
		 */
		protected void onPostExecute(String result) {
			if(submitted){
				Toast.makeText(SpeakerQuestion.this, "Your question has been submitted.", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SpeakerQuestion.this, "There was a problem submitting your question. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
		}

	}
    
}
