/*
 * Draws one bar per IncCash, scaled so that the largest money value fills 90% of the space above
 * the label strip. The value is drawn above each bar and its time below.
 */
package com.ralredex.unlockformoney.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralredex.unlockformoney.bean.IncCash;

import java.util.ArrayList;

/**
 * 收益柱状图：每一项一根柱子，按最大的一项缩放，下方标出时间
 */
public class CashFlowView extends View {
	private ArrayList<IncCash> cashFlow = new ArrayList<IncCash>();
	private Paint barPaint = new Paint();
	private Paint textPaint = new Paint();

	public CashFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(0xFF4EBBDC);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(24);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCashFlow(ArrayList<IncCash> cashFlow) {
		this.cashFlow = cashFlow;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = cashFlow.size();
		if (count == 0) {
			return;
		}
		// Starting at 1 keeps the divisor positive when every value is 0 or below.
		int max = 1;
		for (IncCash c : cashFlow) {
			max = Math.max(max, c.money);
		}
		// Each item gets an equal slot, and its bar fills the middle half of that slot.
		float slot = (float) getWidth() / count;
		float bottom = getHeight() - textPaint.getTextSize() * 2;
		for (int i = 0; i < count; i++) {
			IncCash c = cashFlow.get(i);
			// For example, with bottom 400, max 50 and money 25, top = 400 - 400*0.9*25/50 = 220.
			float top = bottom - bottom * 0.9f * c.money / max;
			float left = slot * i + slot / 4;
			canvas.drawRect(left, top, left + slot / 2, bottom, barPaint);
			canvas.drawText(String.valueOf(c.money), slot * i + slot / 2, top - 4, textPaint);
			canvas.drawText(c.time, slot * i + slot / 2, getHeight() - textPaint.getTextSize() / 2, textPaint);
		}
	}
}
