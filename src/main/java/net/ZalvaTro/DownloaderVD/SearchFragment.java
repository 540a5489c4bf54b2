/*
 * Shows a Vimeo search page in an embedded web view, spots when the user opens a video page, and
 * fetches that video's player config in the background to build download entries for the host
 * activity. onCreateView loads the search, using a query from shared preferences or one set
 * through setQuery, then installs the client from getIdVideo. That client's onLoadResource pulls
 * the numeric id from a vimeo.com/<digits> address and calls getLinkVideo, whose result goes to
 * MainActivity.setUpButtonDownload. onResume and onPause start and stop a handler loop that
 * changes the download button's color and visibility.
 */
package net.ZalvaTro.DownloaderVD;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.dailymotion.websdk.DMWebVideoView;

public class SearchFragment extends Fragment {

    private JSONObject jsonObject;
    /**
     * Static, so the parsed video list is shared by every instance of this fragment.
     */
    private static ArrayList<HashMap<String, String>> arrayList;
    private DMWebVideoView webView;
    /**
     * urlOld holds the last video page already handled and urlCur the page seen on the current
     * resource load.
     */
    private String idVideo,query,urlConfig,urlCur,urlOld,configJson;
    private JsonVimeoParser jsonVimeoParser;
    private MainActivity mContext;
    private WebSettings webSettings;
    private int mInterval = 4000;
    /**
     * Starts at 1 until the first video page is handled, then stays at 2; the two branches in
     * onLoadResource depend on it.
     */
    private int count = 1;
    ArrayList<ItemResolution> arrResolution;
    ImageButton img;
	public Handler mHandler = new Handler();
	Runnable mStatusChecker;
    /**
     * Takes effect only if called before onCreateView, and a query stored under query_req in
     * preferences overrides it.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails with ClassCastException if the fragment is hosted by any activity other
        // than MainActivity.
        mContext = (MainActivity) getActivity();

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        webView = (DMWebVideoView) rootView.findViewById(R.id.WebVideoView);
        img = (ImageButton) View.inflate(mContext,R.layout.activity_main,null).findViewById(R.id.btn_download);        
        // The stored query is read once and then removed; when none is stored, the query this
        // fragment already holds is kept, so a recreated view loads the same search.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        query = pref.getString("query_req", query);
        editor.remove("query_req");
        editor.commit();
        
        // With no query at all, a fixed search for "example" is loaded.
        if(query == null)
        	webView.loadUrl("https://vimeo.com/search/page:1/sort:relevance?q=example");
        else
        	webView.loadUrl("https://vimeo.com/search/page:1/sort:relevance?q="+Uri.encode(query));
        
		webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// This client is replaced by the one getIdVideo installs at the end of onCreateView, so
		// the later one is what handles page events.
		webView.setWebViewClient(new WebViewClient());
		// Periodically toggles the download button's look, rescheduling itself every mInterval ms
		mStatusChecker = new Runnable() {
			@Override 
			public void run() {
				try {
					mHandler.postDelayed(new Runnable() {
	                    public void run() {
	                        img.setBackgroundColor(Color.parseColor("#ffffff"));
	                        img.setVisibility(View.VISIBLE);
	                    }
	                }, 2000);
	                mHandler.postDelayed(new Runnable() {
	                    public void run() {
	                        img.setBackgroundColor(Color.parseColor("#000000"));
	                        img.setVisibility(View.INVISIBLE);
	                    }
	                }, 2000);
				} finally { 
				        // Rescheduling sits in finally so the loop keeps its 4000 ms period even
				        // if posting the color changes throws.
				        mHandler.postDelayed(mStatusChecker, mInterval);
				}
				}
				};
        getIdVideo();
        return rootView;
    }
    @Override 
	public void onResume() {
		super.onResume();
		// mStatusChecker is created in onCreateView, which runs before onResume, so it is set when
		// the loop starts here.
		startRepeatingTask();
		}
  @Override 
   public void onPause() {
	   super.onPause();
	   stopRepeatingTask();
	   }
    public void getIdVideo(){
    	webView.setWebViewClient(new WebViewClient(){
    		@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
           }
    		
    		@Override 
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			// Each page start shows the host's loading dialog, and onPageFinished dismisses
    			// it.
    			mContext.setUpLoadingDialog();
                super.onPageStarted(view, url, favicon); 
           }
    		 
    		@Override
    		public void onLoadResource (WebView view, String url) {
    			if(view.getUrl() != null) {
    				if(view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
    					SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    					SharedPreferences.Editor editor = pref.edit();
    					int etat = pref.getInt("etatmsg", 0);
    	    			urlCur = view.getUrl();
    	    			if(urlOld == null && count == 1){
    	    				urlOld = urlCur;
    	    				int pos = urlOld.lastIndexOf("/");
    	    				if(pos != -1){
    	    					idVideo = urlOld.substring(pos+1);
    	    					getLinkVideo();    	    				
    	    					count++;
    	    					// Once etatmsg is stored as 1, this client does not show the info
    	    					// dialog again.
    	    					if(etat == 0){
                        		    editor.remove("etatmsg");
                                    editor.commit();	
                                    editor.putInt("etatmsg", 1);
                                    editor.commit();
                                    Log.e("", Integer.toString(pref.getInt("etatmsg", 0)));
                                    DialogInfo();
                                 }
    	    				}
    	    			} else if(!urlOld.equals(urlCur) && count == 2){
    	    				urlOld = urlCur;	    				
    	    				int pos = urlOld.lastIndexOf("/");
    	    				if(pos != -1){
    	    					idVideo = urlOld.substring(pos+1);
    	    					getLinkVideo();
    	    	    				if(etat == 0){
                            		    editor.remove("etatmsg");
                                        editor.commit();	
                                        editor.putInt("etatmsg", 1);
                                        editor.commit();
                                        Log.e("", Integer.toString(pref.getInt("etatmsg", 0)));
                                        DialogInfo();                                     }
    	    			}
    	    		}
    			}
    		}
    		super.onLoadResource(view, url);
    		}
    		
    		@Override 
            public void onPageFinished(WebView view, String url) {
    			mContext.setUpDismissLoading();
                super.onPageFinished(view, url);
           }
		});
    }
    
    /**
     * Shows the sample layout in a dialog whose only button, Skip, dismisses it.
     */
    public void DialogInfo(){
    	AlertDialog.Builder alertadd = new AlertDialog.Builder(mContext);
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View view2 = factory.inflate(R.layout.sample, null);
        alertadd.setView(view2);
        alertadd.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.dismiss();
            }
        });
        
        alertadd.show();
    }
    /**
     * hold and set to object JSON vimeo
     * This will load in background thread
     */
    public void getLinkVideo() {
        // doInBackground runs the network call off the UI thread, and onPostExecute hands the
        // result to the activity on the UI thread.
        new AsyncTask<Void, Void, ArrayList<ItemResolution>>() {
            @Override
            protected ArrayList<ItemResolution> doInBackground(Void... params) {
                urlConfig = "https://player.vimeo.com/video/" + idVideo + "/config";
                TaskLoadData taskLoadData = new TaskLoadData();
                configJson = taskLoadData.makeServiceCall(urlConfig, 1);
                // When no JSON comes back, or parsing fails, arrResolution stays null, so no links of
                // an earlier video are kept.
                arrResolution = null;
                if (configJson != null) {
                    try {
                        jsonObject = new JSONObject(configJson);
                        // prepare must run before getInstance so the parser works on this video's
                        // JSON.
                        JsonVimeoParser.prepare(jsonObject);
                        jsonVimeoParser = JsonVimeoParser.getInstance();
                        arrayList = jsonVimeoParser.getAllVideo();

                        arrResolution = new ArrayList<ItemResolution>();
                        // getAllVideo() gives null when the config lists no progressive files.
                        for (int i = 0; arrayList != null && i < arrayList.size(); i++) {
                            String width = arrayList.get(i).get("width");
                            String height = arrayList.get(i).get("height");

                            // The label puts height first, so height 720 and width 1280 give
                            // "720x1280".
                            String resolution = height+"x"+width;
                            String url = arrayList.get(i).get("url");
                            arrResolution.add(new ItemResolution(resolution, url,idVideo));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return arrResolution;
            }


            @Override
            protected void onPostExecute(ArrayList<ItemResolution> result) {
            	// Passes the field, which is the same list as result and is null when nothing was
            	// fetched or parsing failed.
            	mContext.setUpButtonDownload(arrResolution);
        		// The toast appears even when no links were captured.
        		Toast.makeText(mContext.getApplicationContext(), "Link captured please press download button to download file.", Toast.LENGTH_SHORT).show();
                super.onPostExecute(result);
            }
        }.execute(null, null, null);
    }
    void startRepeatingTask() {
        // The first pass runs at once on the calling thread, scheduling the color changes at 2000
        // ms and the next pass at 4000 ms.
        mStatusChecker.run(); 
   }

   void stopRepeatingTask() {
        // Only pending mStatusChecker posts are removed, so color changes that are already queued
        // still run once.
        mHandler.removeCallbacks(mStatusChecker);
   }

}
