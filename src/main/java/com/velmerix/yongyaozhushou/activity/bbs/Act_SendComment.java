/*
 * Composes a new forum post with a title, text and optional pictures, then publishes it to the
 * forum given by the "fid" extra. Pictures come from the camera or gallery through TakePicture,
 * return in onActivityResult, and are queued in mImageList, each with a thumbnail. Publishing goes
 * through checkImg: queued files upload one at a time, each returned server path is collected in
 * mPathList, and once the queue is empty sendComment posts the form with those paths joined by
 * '|'. The addImage button switches between the soft keyboard and the picture panel.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.UploadPicBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.ui.InputEditText;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.TakePicture;
import com.telmevik.baselib.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Act_SendComment extends BaseActivity {


	@ViewInject(R.id.title_name)
	public TextView title_name;
	@ViewInject(R.id.title)
	public TextView title;
	@ViewInject(R.id.content)
	public InputEditText content;
	@ViewInject(R.id.addImage)
	public ImageView addImage;
	@ViewInject(R.id.imglayout)
	public LinearLayout imglayout;
	@ViewInject(R.id.piclayout)
	public RelativeLayout piclayout;
	/**
	 * Set in onCreate to crop picked images to 800 by 800, and reused for every pick.
	 */
	public TakePicture mTakePicture;
	/**
	 * Local file paths waiting to upload; an entry leaves when its upload succeeds or when its
	 * thumbnail's delete button is tapped.
	 */
	List<String> mImageList=new ArrayList<String>();
	/**
	 * Server paths returned by uploads, in upload order; sendComment reads them.
	 */
	List<String> mPathList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_sendcomment);
		// A local TitleHelper built on this layout's titlelayout; it is the helper this screen's
		// title and buttons are set on.
		TitleHelper mTitleHelper = new TitleHelper(this,
				findViewById(R.id.titlelayout));
		mTitleHelper.setTitle("发表新帖");
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setRightBtn("发布", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkImg();
			}
		});
		title_name.setText("板块 " + getIntent().getStringExtra("title"));
		mTakePicture = new TakePicture(this);
		mTakePicture.setOutPut(true);
		mTakePicture.setCropSize(800, 800);
		// When the keyboard opens, the picture panel hides and the button gets the keyboard icon,
		// so the two never share the screen.
		content.setListener(new InputEditText.InputListener() {

			@Override
			public void onOpen() {
				addImage.setImageResource(R.drawable.keyboard);
				piclayout.setVisibility(View.GONE);
			}

			@Override
			public void onClose() {
			}
		}, title);
	}

	@OnClick(R.id.addImage)
	public void addImage(View mView) {
		// With the keyboard up, a tap closes it, moves focus to the title field and shows the
		// picture panel; otherwise a tap reopens the keyboard and hides the panel.
		if (content.getSoftInputState()) {
			addImage.setImageResource(R.drawable.icon_addpic);
			content.closeSoftInput();
			title.requestFocus();
			piclayout.setVisibility(View.VISIBLE);
		} else {
			addImage.setImageResource(R.drawable.keyboard);
			content.openSoftInput();
			piclayout.setVisibility(View.GONE);
		}
	}

	public void sendComment() {
		RequestParamsToken mValues=new RequestParamsToken(mContext);
		mValues.add("fid", getIntent().getStringExtra("fid"));
		mValues.add("title", title.getText().toString());
		mValues.add("content", content.getText().toString());
		String pic="";
		// The pic field is sent only when at least one upload succeeded; paths a and b become
		// "a|b" once the trailing separator is cut off.
		if(mPathList!=null &&!mPathList.isEmpty()){
			for (String path : mPathList) {
				pic+=path+"|";
			}
			if(pic.endsWith("|")){
				pic=pic.substring(0, pic.length()-1);
			}
			mValues.add("pic",pic);
		}
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_Send(),
				mValues,new JsonResponse<Object>(new TypeToken<Object>() {
				},this){

					@Override
					public void onSuccess(Object response) {
						Tools.showToast(mContext, "发布成功");
						// Closes the screen after a successful publish.
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to TakePicture; a success passes the image file path on to
		// addPic.
		mTakePicture.handleTakePic(requestCode, resultCode, data,
				new TakePicture.PickImageListener() {

					@Override
					public void onSuccess(String filePath) {
						addPic(filePath);
					}

					@Override
					public void onFail() {

					}

					@Override
					public void onCancle() {
					}
				});
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick(R.id.addImgBtn1)
	public void addImageBtn1(View mView) {
		mTakePicture.doCamera_Zoom();
	}

	@OnClick(R.id.addImgBtn2)
	public void addImageBtn2(View mView) {
		mTakePicture.doPhoto_Zoom();
	}
	/**
	 * Runs when the publish button is tapped: it uploads first when pictures are queued, else it
	 * posts at once.
	 */
	public void checkImg(){
		if(mImageList!=null && !mImageList.isEmpty()){
			uploadImage();
		}else{
			sendComment();
		}
	}
	// Uploads the picked images one by one, then sends the post
	private void uploadImage() {
		// Always uploads the head of the queue. The file is removed only on success, so after a
		// failed upload it stays queued for the next publish tap.
		final String filePath=mImageList.get(0);
		RequestParamsToken mValues = new RequestParamsToken(this);
		try {
			// If the file can't be attached, the error is only logged and the request still goes
			// out.
			mValues.put("pic", new File(filePath));
		} catch (Exception e) {
			LogHelper.d(TAG, e.toString());
		}
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().post(VelmeRixApi.Sys_Upload(), mValues,
				new JsonResponse<UploadPicBean>(
						new TypeToken<UploadPicBean>() {
						}, this) {

					@Override
					public void onSuccess(UploadPicBean response) {
						// Removes the path captured for this request by value, then repeats until
						// the queue is empty.
						mImageList.remove(filePath);
						mPathList.add(response.path);
						if(mImageList!=null && !mImageList.isEmpty()){
							uploadImage();
						}else{
							sendComment();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
	/**
	 * Queues the file, shows its thumbnail from a file URI, and tags the delete button with the
	 * path so the same entry can be removed later.
	 */
	public void addPic(String filePath) {
		View mView=LayoutInflater.from(mContext).inflate(R.layout.item_addpic,
				null);
		ImageView pic=(ImageView) mView.findViewById(R.id.image);
		ImageView del=(ImageView) mView.findViewById(R.id.delete);
		mImageList.add(filePath);
		ImageLoader.getInstance().displayImage("file:///" + filePath, pic);
		del.setTag(filePath);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the delete button's parent view from the strip, and the queued path read
				// from the button's tag.
				imglayout.removeView((View)v.getParent());
				mImageList.remove(v.getTag().toString());
			}
		});
		imglayout.addView(mView);
	}

}
