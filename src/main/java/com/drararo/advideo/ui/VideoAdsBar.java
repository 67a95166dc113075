/*
 * Builds a horizontal header bar for the video ad screen entirely in code. It puts a back button
 * on the left, a title image in the middle, and a points box on the right with a label, a coin
 * icon and a number. The child views get the fixed ids 0 to 4 so that the two accessors can find
 * them later with findViewById. The points box also uses ids 2 and 3 as anchors for its relative
 * layout rules. All sizes pass through AdVideoManager.dpToPx so they scale with screen density,
 * and all images come from assets under kuguo_video_res.
 */
package com.drararo.advideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararo.advideo.util.DrawableLoader;
import com.drararo.advideo.AdVideoManager;

/**
 * 视频广告栏
 *
 * 横向排列：左侧返回按钮，中间标题图片，右侧当前积分显示框。
 *
 * id配置如下：
 *        0:返回按钮
 *        1:标题图片
 *        2:积分标签
 *        3:金币图标
 *        4:积分数值
 */
public class VideoAdsBar extends LinearLayout {
	/**
	 * Kept so the layout code can convert dp values and load asset drawables after the super call.
	 */
	private Context context;
	
	
	public VideoAdsBar(Context context) {
		this(context,null);
		
	}
	
	public VideoAdsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Fills the parent's width and takes only the height its tallest child needs.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		this.setPadding(AdVideoManager.dpToPx(this.context,5), AdVideoManager.dpToPx(this.context,5), AdVideoManager.dpToPx(this.context,5), AdVideoManager.dpToPx(this.context,5));
		this.setBackgroundColor(0xFF79CDD2);
		
		//返回按钮
		Button back = new Button(context);
		back.setId(0);
		// The pressed state is added before the enabled state because a StateListDrawable uses the
		// first entry whose states match, and a pressed button is also enabled; in the reverse
		// order the pressed image would never show.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, DrawableLoader.fromAsset(this.context,"kuguo_video_res/back_btn_pressed.png"));
	    bg.addState(new int[] { android.R.attr.state_enabled }, DrawableLoader.fromAsset(this.context,"kuguo_video_res/back_btn.png"));
	    back.setBackgroundDrawable(bg);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		backParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		back.setLayoutParams(backParams);
		// Index 0 puts the back button first, so it stays at the left edge whatever is added after
		// it.
		addView(back,0);
		
		//一个标题框
		LinearLayout titlelayout = new LinearLayout(this.context);
		titlelayout.setGravity(Gravity.CENTER);
		
		ImageView title = new ImageView(this.context);
		title.setId(1);
		title.setImageDrawable(DrawableLoader.fromAsset(this.context, "kuguo_video_res/title.png"));
		// The title image gets a fixed width of 120 dp, for example 240 px at density 2, inside a
		// container that centers it.
		titlelayout.addView(title, AdVideoManager.dpToPx(this.context,120), LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		// Weight 1 lets the title container take all the width the back button and points box
		// leave over, which centers the title between them and pushes the points box to the right
		// edge.
		titleParams.weight = 1; 
		
		titlelayout.setPadding(AdVideoManager.dpToPx(this.context,8), 0, AdVideoManager.dpToPx(this.context,8), 0);
		
		titlelayout.setLayoutParams(titleParams);
		this.addView(titlelayout);
		
		//一个积分显示框
		RelativeLayout pointslayout = new RelativeLayout(this.context);
		pointslayout.setPadding(0,AdVideoManager.dpToPx(this.context,3), 0,AdVideoManager.dpToPx(this.context,3));
    	pointslayout.setBackgroundDrawable(DrawableLoader.fromAsset(this.context, "kuguo_video_res/points_bg.png"));
    	RelativeLayout.LayoutParams pointsTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	pointsTextLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	pointsTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	pointsTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	pointsTextLayoutParams.leftMargin = AdVideoManager.dpToPx(this.context, 3);
    	TextView pointsText = new TextView(this.context);
    	pointsText.setId(2);
    	pointsText.setText("当前积分");
    	pointsText.setTextSize(15);
    	pointsText.setTextColor(Color.WHITE);
    	pointslayout.addView(pointsText, pointsTextLayoutParams);
    	
    	RelativeLayout.LayoutParams moneyImageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// Places the coin icon under the label with id 2; this rule works only while the label is
    	// a sibling in the same RelativeLayout and keeps that id.
    	moneyImageLayoutParams.addRule(RelativeLayout.BELOW,2);
    	moneyImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	moneyImageLayoutParams.leftMargin = AdVideoManager.dpToPx(this.context, 3);
    	ImageView imoney = new ImageView(this.context);
    	imoney.setId(3);
		imoney.setImageDrawable(DrawableLoader.fromAsset(this.context, "kuguo_video_res/money.png"));
		pointslayout.addView(imoney,moneyImageLayoutParams);
		
		RelativeLayout.LayoutParams pointsNumLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		pointsNumLayoutParams.addRule(RelativeLayout.BELOW,2);
    	// The number sits under the label and to the right of the coin icon, so it shares the
    	// second row with the icon.
    	pointsNumLayoutParams.addRule(RelativeLayout.RIGHT_OF,3);
    	pointsNumLayoutParams.leftMargin = AdVideoManager.dpToPx(this.context, 4);
    	TextView pointnumText = new TextView(this.context);
    	pointnumText.setPadding(0,0,AdVideoManager.dpToPx(this.context, 4),0);
    	pointnumText.setId(4);
    	pointnumText.setTextColor(Color.BLACK);
    	pointnumText.setTextSize(17);
    	pointnumText.setGravity(Gravity.CENTER);
    	pointnumText.setTextColor(Color.WHITE);
    	pointslayout.addView(pointnumText, pointsNumLayoutParams);
    	
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, this.context.getResources().getDisplayMetrics());
    	paint.setTextSize(size);
    	paint.measureText("当前积分");
    	
    	
    	LinearLayout.LayoutParams pointslayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	pointslayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		pointslayout.setLayoutParams(pointslayoutParams);
		
		this.addView(pointslayout);
		
	}
	
	/**
	 * Finds the back button by id 0 so a caller can attach its own click handling.
	 */
	public final Button getBackButton() {
		return (Button) findViewById(0);
	}
	
	/**
	 * 设置积分显示框
	 * 参数：(String pointstext) 积分显示值
	 */
	public final void setPointsText(String pointstext) {
		// Looks up the number view by id 4 among the bar's descendants; the given text is shown as
		// is, with no formatting of the points value.
		TextView text = (TextView) findViewById(4);
		text.setText(pointstext);
	}
	
}
