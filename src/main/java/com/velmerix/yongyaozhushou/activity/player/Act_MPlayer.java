/*
 * Plays a training video on a SurfaceView through an MPlayer, with a seek bar and a pause button.
 * When the player calls onPlay, getContent requests the training detail by the intent's "id"
 * extra. Its response stores the first TrainBean in mBean and passes tm_file_url to playUrl.
 * onBackPressed later reads mBean to decide whether to offer a test.
 */
package com.velmerix.yongyaozhushou.activity.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.TrainBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.util.Tools;

public class Act_MPlayer extends BaseActivity{

	private SurfaceView surfaceView;
	private SeekBar skbProgress;
	private Button btnPause;
	private MPlayer player;

	private String url = "";
	/**
	 * Null until the detail response arrives; onBackPressed checks for null before reading it.
	 */
	private TrainBean mBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mplayer);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		btnPause = (Button) this.findViewById(R.id.btnPause);

		btnPause.setOnClickListener(new ClickEvent());
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Content is requested only from onPlay, so the video URL is unknown until the player
		// raises that callback.
		player = new MPlayer(this, surfaceView, skbProgress, new MPlayer.MediaPlayerListener() {

					@Override
					public void onPlay() {
						getContent();
					}
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Tools.showToast(mContext, "播放器异常");
						return false;
					}
				});
		url = this.getIntent().getStringExtra("url");
	}
	@Override
	public void onBackPressed() {
		// The prompt appears only when the detail has loaded, tm_contains_test is positive and
		// isTest() holds; otherwise back behaves normally.
		if(mBean!=null&&mBean.tm_contains_test>0&&mBean.isTest()){
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setMessage("是否现在去测试并获取积分");
			mBuilder.setNegativeButton("以后测试",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			mBuilder.setPositiveButton("去测试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Finishing before opening the ticket detail means going back from the test
					// does not return to this video; tm_contains_test is passed as its identifier.
					finish();
					IntentUtil.intent2TicketDetail(mContext, String.valueOf(mBean.tm_contains_test));
				}
			});
			mBuilder.show();
		}else{
			super.onBackPressed();
		}
	}
	public void getContent() {
		RequestParamsToken mValues = new RequestParamsToken(mContext);
		mValues.put("id", getIntent().getStringExtra("id"));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.Train_Detail(), mValues, mTrainDetailResponse);
	}
	JsonResponse<ListBean<TrainBean>> mTrainDetailResponse = new JsonResponse<ListBean<TrainBean>>(new TypeToken<ListBean<TrainBean>>() {}, this) {

		@Override
		public void onSuccess(ListBean<TrainBean> response) {
			// Only the first element of data is used; an empty list throws here.
			mBean = response.data.get(0);
			player.playUrl(mBean.tm_file_url);
		}
	};
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (arg0 == btnPause) {
				player.pause();
			}

		}
	}

	@Override
	protected void onPause() {
		// Playback is stopped whenever the activity leaves the foreground.
		player.stop();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		/**
		 * Example: with max 100, a duration of 200000 ms and progress 25, the stored target is 25
		 * * 200000 / 100 = 50000 ms. It is recorded on every change, including ones not made by
		 * the user, but applied only when tracking stops.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Map the seek bar position onto the media duration in milliseconds
			this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking only on release avoids a seekTo for every intermediate drag position.
			player.mediaPlayer.seekTo(progress);
		}

	}

}
