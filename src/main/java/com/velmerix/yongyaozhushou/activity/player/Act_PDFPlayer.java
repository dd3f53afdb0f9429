/*
 * Shows a training PDF, downloading it to a local cache first when needed. onCreate calls
 * getContent, whose response stores the first TrainBean in mBean and then either offers the cached
 * file at getPdfPath or starts downloadPdf. A successful download clears handler and opens the
 * file with playPdf. A non-null handler marks an unfinished download: onPause cancels it, onResume
 * restarts it and onDestroy deletes its partial file.
 */
package com.velmerix.yongyaozhushou.activity.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.TrainBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.FilesHelper;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.Tools;

import java.io.File;

public class Act_PDFPlayer extends BaseActivity implements OnPageChangeListener {
	@ViewInject(R.id.pdfView)
	private PDFView pdfView;
	/**
	 * Set by downloadPdf and cleared only on success, so it stays non-null after a cancel or a
	 * failed download; it is never set before mBean, which onResume and onDestroy rely on.
	 */
	private HttpHandler handler;
	private TitleHelper mTitleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_pdfplayer);
		mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		getContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (handler != null) // a download that onPause cancelled starts again
			downloadPdf(mBean.tm_file_url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) // an unfinished download must not pass as the cached copy
			FilesHelper.delFile(new File(getPdfPath(mBean.tm_file_url)));
	}

	public void playPdf(String path) {
		try {
			pdfView.fromFile(new File(path)).onPageChange(this).onLoad(new OnLoadCompleteListener() {
				@Override
				public void loadComplete(int nbPages) {
					// A page count of -1 counts as a load failure and closes the screen, while an
					// exception thrown while setting up the load only shows the toast.
					if (nbPages == -1) {
						Tools.showToast(mContext, "资料加载失败");
						finish();
					}
				}
			}).load();
		} catch (Exception e) {
			Tools.showToast(mContext, "资料加载失败");
		}
	}

	private TrainBean mBean;

	public void getContent() {
		RequestParamsToken mValues = new RequestParamsToken(mContext);
		mValues.put("id", getIntent().getStringExtra("id"));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.Train_Detail(), mValues, mTrainDetailResponse);
	}

	JsonResponse<ListBean<TrainBean>> mTrainDetailResponse = new JsonResponse<ListBean<TrainBean>>(
			new TypeToken<ListBean<TrainBean>>() {
			}, this) {

		@Override
		public void onSuccess(ListBean<TrainBean> response) {
			try {
				// Any exception while handling the response, including an empty list, is
				// reported through the failure path.
				mBean = response.data.get(0);
				setTitle(mBean.tm_name);
				final String filePath = getPdfPath(mBean.tm_file_url);
				LogHelper.d(TAG, filePath);
				// Because the path is derived from the URL, an earlier download of the same URL is
				// found here.
				if (FilesHelper.doesExisted(filePath)) {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
					mBuilder.setMessage("是否使用本地资料");
					// The negative button holds the "use local" choice and the positive one
					// re-downloads; the old file is deleted first so the download starts from
					// scratch instead of resuming onto it.
					mBuilder.setNegativeButton("是的", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							playPdf(filePath);
						}
					});
					mBuilder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FilesHelper.delFile(new File(filePath));
							downloadPdf(mBean.tm_file_url);
						}
					});
					mBuilder.show();
				} else {
					downloadPdf(mBean.tm_file_url);
				}
				// The finish button is added only when tm_contains_test is positive and isTest()
				// holds.
				if(mBean.tm_contains_test>0&&mBean.isTest())
					mTitleHelper.setRightBtn("完成", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
									finish();
									IntentUtil.intent2TicketDetail(mContext, String.valueOf(mBean.tm_contains_test));
								}
							});
							mBuilder.show();
						}
					});
			} catch (Exception e) {
				onFailure(-1, e.toString());
			}
		}
	};

	public void downloadPdf(final String url) {
		LogHelper.d(TAG, url);
		HttpUtils http = new HttpUtils();
		// The third and fourth arguments enable resuming from a partial file and disable renaming,
		// so the file lands exactly at getPdfPath(url), where the cache check and playPdf look for
		// it.
		handler = http.download(url, getPdfPath(url), true, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				Tools.showToast(mContext, "资源下载中...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Example: 512 of 2048 bytes gives 100 * 512 / 2048 = 25, shown as 25%;
				// multiplying before dividing keeps the integer result from truncating to 0.
				mTitleHelper.setTitle("下載中:" + (int) ((100 * current) / total) + "%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Clearing handler marks the file complete, so onResume will not restart it and
				// onDestroy will not delete it.
				handler = null;
				playPdf(getPdfPath(url));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// handler stays set on failure, so onDestroy removes whatever partial file was
				// written.
				Tools.showToast(mContext, "资料下载失败");
				finish();
			}
		});
	}

	// Local cache path: the file is named after the MD5 of its URL
	public String getPdfPath(String url) {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/yongyaozhushou/pdf/";
		// The directory is created on every call, so a download or existence check never targets a
		// missing folder.
		FilesHelper.mkdirs(new File(dir));
		return dir + new Md5FileNameGenerator().generate(url) + ".pdf";
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		// Replaces the download percentage in the title with the current page and page count.
		mTitleHelper.setTitle(page + "/" + pageCount);
	}
}
