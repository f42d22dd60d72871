/*
 * Posts to a URL with no request body and hands the reply to a callback. SendRequest_App runs
 * SendRequest on an AsyncTask worker thread. SendRequest opens the connection, and
 * dealResponseResult reads the stream into a String. Back on the main thread, onPostExecute treats
 * a null or empty body as failure. Otherwise it pulls two fields out of the nested data_params
 * JSON and calls onSuccess, passing empty strings if they are absent or the JSON throws.
 */
package cn.meltazo.w1.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	/**
	 * Returns the whole response body, or an empty string when any step throws, including an error
	 * status, where getInputStream throws.
	 */
	public static String SendRequest(String adress_Http){
		String returnLine = "";
		HttpURLConnection connection = null;
		 try {
			 URL my_url = new URL(adress_Http);
			 connection = (HttpURLConnection)my_url.openConnection();
			 connection.setConnectTimeout(10*1000);//Java连接超时10秒
			 connection.setReadTimeout(8*1000);//java读超时8秒
			 // Nothing is written to the body, so the POST carries headers only.
			 connection.setDoOutput(true);
			 connection.setDoInput(true);
			 connection.setRequestMethod("POST");
			 connection.setUseCaches(false);
			 connection.setInstanceFollowRedirects(true);
			 connection.setRequestProperty("Content-Type", "application/json");  
			 connection.connect();
	         returnLine = dealResponseResult(connection.getInputStream());  
		 } catch (Exception e) {
			 e.printStackTrace();
		 } finally {
			 // also on an error status or a failed read, which close the stream no other way
			 if (connection != null) {
				 connection.disconnect();
			 }
		 }
		 return returnLine;
	  }
    //处理服务器的响应结果  
    public static String dealResponseResult(InputStream inputStream) {  
        // Stays null if a read throws; onPostExecute checks for null as well as for an empty
        // string.
        String resultData = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);  
        byte[] data = new byte[1024];  
        try {  
            int len = 0;  
            // read blocks until at least one byte arrives or returns -1 at end of stream, so the
            // loop ends only at the end.
            while ((len = inputStream.read(data)) > 0) {  
                byteArrayOutputStream.write(data, 0, len);  
            }  
            resultData = new String(byteArrayOutputStream.toByteArray());      
            inputStream.close();     
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return resultData;  
    } 
    
	static public void SendRequest_App(final String adress_Http, final HttpResponseHandler callback){
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... aurl) {

                // The execute() arguments are unused; the URL comes from the enclosing parameter.
                return SendRequest(adress_Http);

            }

            @Override
            protected void onPostExecute(String result) {

            	if(null == result || result.equals(""))
            		callback.onFailure();
            	else{

            		String version = "";
            		String apkname = "";
            		
            		try {
            			JSONObject customJson = new JSONObject(result);
            			// When data_params is missing or null, both fields stay empty and
            			// onSuccess still runs.
            			if(!customJson.isNull("data_params")){
							// data_params is read as a string and parsed again, so it works both
							// as a nested object and as an encoded string; e.g.
							// {"data_params":{"verson":"2","name":"a.apk"}} gives "2" and "a.apk".
							version = new JSONObject(customJson.getString("data_params")).getString("verson");
							apkname = new JSONObject(customJson.getString("data_params")).getString("name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		
            		System.out.println("result ---- > "+result);
            		callback.onSuccess(version, apkname);
            	}
            }
        };
        // AsyncTask.execute must be called from the main thread.
        task.execute();
        
	}
	
}
