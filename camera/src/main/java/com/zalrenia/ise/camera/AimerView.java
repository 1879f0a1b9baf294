package com.zalrenia.ise.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

final class AimerView extends View {
	private Rect bounds = new Rect();
	private Paint strokePaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint largeTextPaint = new Paint();
	private Boolean showCrosshair = true;
	
	private Integer viewWidth = 0;
	private Integer viewHeight = 0;
	private Integer aimerWidth = 0;
	private Integer aimerHeight = 0;
	

	private ArrayList regions = new ArrayList();

	static ArrayList getRegions(AimerView view) {
		return view.regions;
	}

	public final DecodeRegion regionAt(float x, float y) {
		// returns the DecodeRegion at the given coordinates.
		for (int i = 0; i < regions.size(); i++) {
			DecodeRegion r = (DecodeRegion) regions.get(i);
			// Raw screen coordinates are truncated to int; the first region in list order that
			// contains the point wins.
			if (r.bounds.contains((int) x, (int) y)) {
				return r;
			}
		}
		return null;
	}

	public final void clearRegions() {
		// removes all current regions.
		regions.clear();
	}

	public final void addText(String text, Integer line, Integer totalLines) {
	}

	public final void setCrosshairVisible(Boolean visible) {
		// shows or hides the crosshair.
		this.showCrosshair = visible;
	}

	@Override
	protected final void onDraw(Canvas canvas) {

		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = viewWidth;
		bounds.bottom = viewHeight;

		// When regions exist the crosshair is not drawn.
		if (regions.size() > 0) {
			ArrayList sortedRegions = new ArrayList();
			DecodeRegion r;

			// Sort regions from left to right.
			for (int regionIndex = 0, regionCount = regions.size(); regionIndex < regionCount; regionIndex++) {
				r = (DecodeRegion) regions.get(regionIndex);
				if (sortedRegions.size() == 0) {
					// First region wins!
					sortedRegions.add(r);
				} else {
					// Insertion by left edge; equal edges go after existing ones. Left edges 30,
					// 10, 20 end up ordered 10, 20, 30.
					for (int i = 0, q = sortedRegions.size(); i < q; i++) {
						DecodeRegion sorted = (DecodeRegion) sortedRegions.get(i);
						if (r.bounds.left < sorted.bounds.left) {
							// If current bar code is less than the one currently
							// sorted, insert into this position to sort.
							sortedRegions.add(i, r);
							break;
						} else if (i >= q - 1) {
							// Else, if we've hit the end the list, just append
							// the current bar code.
							sortedRegions.add(r);
						}
					}
				}
			}

			// Renumber the sorted regions.
			for (int i = 0; i < sortedRegions.size(); i++) {
				r = (DecodeRegion) sortedRegions.get(i);
				// Numbering is 1-based in left-to-right order.
				r.index = i + 1;
			}
			regions = sortedRegions;
			
			
		} else {
			// draw the cross of the aimer in the center of the view.
			if (showCrosshair) {
				// Division is done in int before conversion, so odd sizes round down: a 1081-pixel
				// height gives a centre of 540.
				float centerX = bounds.width() / 2;
				float centerY = bounds.height() / 2;
				// With an aimer width of 100, the line extends 50 pixels on each side of the
				// centre.
				Integer halfAimerWidth = aimerWidth / 2;
				Integer halfAimerHeight = aimerHeight / 2;
				canvas.drawLine(centerX - halfAimerWidth, centerY, centerX + halfAimerWidth, centerY, strokePaint);
				canvas.drawLine(centerX, centerY - halfAimerHeight, centerX, centerY + halfAimerHeight, strokePaint);
			}
		}

		// Redraw again after 80 ms.
		postInvalidateDelayed(80, bounds.left, bounds.top, bounds.right,bounds.bottom);

		
		super.onDraw(canvas);
	}

	// Constructor.
	public AimerView(Context context, int aimerColor, int aimerWidth,int aimerHeight) {
		super(context);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(aimerColor);
		// the width of the strokePaint.
		strokePaint.setStrokeWidth(4);

		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(aimerColor);
		textPaint.setStrokeWidth(1);
		// size of text.
		textPaint.setTextSize(18);
		// smooth text.
		textPaint.setAntiAlias(true);

		largeTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		largeTextPaint.setColor(aimerColor);
		largeTextPaint.setStrokeWidth(1);
		largeTextPaint.setTextSize(40);
		largeTextPaint.setAntiAlias(true);

		// save the width and height of the aimer.
		this.aimerWidth = aimerWidth;
		this.aimerHeight = aimerHeight;
	}
}
