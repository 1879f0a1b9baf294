/*
 * Runs a full-screen barcode scanning screen. A button starts a camera scan through the decoder
 * singleton. This activity registers itself as that decoder's listener in onCreate, receives each
 * result, and fills four text views with the data, symbology, length and decode time. A null
 * result plays feedback through SoundManager instead. The decoder is disposed in onDestroy.
 */
package com.zalrenia.ise.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.ise.scanner.decoder.CamDecodeAPI;
import com.lorrevan.ise.scanner.decoder.DecodeResult;
import com.lorrevan.ise.scanner.decoder.DecodeResultListener;

public class Main extends Activity implements DecodeResultListener{
	private TextView tvResult;
	private TextView tvSymb;
	private TextView tvLength;
	private TextView tvDecTime;

	private void UpdateDecoderSettings(){
	}

	private void Decode() {
		try {
			// Any exception from starting the scan is printed and swallowed, so a failed start
			// leaves the screen unchanged.
			CamDecodeAPI.getInstance(this).ScanBarcode(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only request code 0 leads to a call; the result code and data are never read.
		switch (requestCode) {
			case 0:
				UpdateDecoderSettings();
				break;
			case 1:
				break;
			default:
				break;
		}
	}

	SoundManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView, or Android rejects the window
			// feature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.main);

			manager=new SoundManager(this);
			manager.initSound();

			ImageButton imgButton = (ImageButton) findViewById(R.id.buttonDecode);
			imgButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Decode();
				}
			});

			tvResult = (TextView)findViewById(R.id.textViewRes);
			tvSymb = (TextView)findViewById(R.id.textViewSymb);
			tvLength = (TextView)findViewById(R.id.textViewLength);
			tvDecTime = (TextView)findViewById(R.id.textViewDecTime);

			// This registration is what routes decoder results to onDecodeResult.
			CamDecodeAPI.getInstance(this).SetOnDecodeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared decoder once the activity is torn down.
		CamDecodeAPI.getInstance(this).Dispose();
	}

	@Override
	public void onDecodeResult(DecodeResult aResult) {
		Log.e("012","KKKKKKKKKKKKKKKSSSSSSSSSSSSSSSSS");
		if(aResult != null) {
			tvResult.setText(new String(aResult.getBarcodeData()));
			tvSymb.setText("Symbology: " + aResult.getSymbology());
			// Length counts the characters of the decoded string, not the bytes, so one two-byte
			// character in the default charset reports 1.
			tvLength.setText("Length: " + new String(aResult.getBarcodeData()).length());
			tvDecTime.setText("Decode Time: " + aResult.getDecodeTime());
			Toast.makeText(this, "AAAtest", Toast.LENGTH_SHORT).show();
		}
		else {
			// Only a null result, meaning nothing was decoded, plays sound feedback.
			manager.playSoundAndVibrate(true,false);
			Log.e("012", "SSSSSSSSSSSSSSSSS");
			Toast.makeText(this, "test", Toast.LENGTH_SHORT).show();
		}
	}

}
