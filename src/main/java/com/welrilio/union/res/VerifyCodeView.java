/*
 * Draws a fixed-length verification-code entry on top of an EditText: the constructor caps input
 * at codeLength characters and hides the default background and cursor. onMeasure splits the
 * measured width into equal slots that alternate between code cells and gaps. onDraw uses those
 * slots to paint one underline per cell, coloured by whether that cell is filled, and then each
 * typed character above its line. When the last character arrives, onTextChanged closes the soft
 * keyboard.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 验证码输入控件，按位数绘制下划线和输入的字符
 */
public class VerifyCodeView extends EditText {



    /**验证码的总长度**/
    private int codeLength = 4;
    /**画笔**/
    private Paint paint;

    /**
     * Slot width, gap width and drawing height are set in onMeasure and read by onDraw, so they
     * stay zero until the first measure pass.
     */
    private int codeWidth ;
    private int codeMargin ;
    private int codeHeight ;

    public VerifyCodeView(Context context) {
        this(context , null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The length filter keeps the text from exceeding codeLength, so onDraw never places a
        // character past the last underline.
        setMaxLength(codeLength);

        //禁止长按
        setLongClickable(false);

        //背景透明
        setBackgroundColor(Color.TRANSPARENT);

        setCursorVisible(false);

        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);

    }

    /** 得到输入的时那一种验证码**/
    public int getCodeLength(){
        return codeLength;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // There are codeLength cells and codeLength-1 gaps of equal width; with width 700 and 4
        // cells, 700/7 gives codeWidth 100.
        codeWidth = width/(2* codeLength -1)  ;
        codeMargin = codeWidth ;
        codeHeight = height ;
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = codeWidth ;
        int height =codeHeight ;

        // Each loop pass saves and then shifts right by one cell plus one gap, so
        // restoreToCount(save) undoes all of those shifts in one step.
        int save = canvas.getSaveCount() ;
        canvas.save();

        //画验证码的下划线
        for (int i=0 ; i< codeLength ; i++){
            if (getEditableText().length()>i){
                paint.setColor(Color.parseColor("#2BCF9E"));
            }else {
                paint.setColor(Color.parseColor("#9DA1A0"));
            }
            // The line sits at the view's bottom edge; cells whose index is below the current text
            // length get the filled colour.
            canvas.drawLine(0 , height , width, height , paint);
            canvas.save();
            canvas.translate(width + codeMargin , 0);
        }
        //返回上次保存过的Canvas的状态
        canvas.restoreToCount(save);

        //画验证码数字
        canvas.translate(0, 0);
        int save1 = canvas.getSaveCount() ;
        canvas.translate(0, 0);
        int textLength = getEditableText().length() ;
        for (int i=0 ; i< textLength ; i++){
            String text = String.valueOf(getEditableText().charAt(i));
            // super.onDraw is not called, so the EditText's own text rendering does not run and
            // characters appear only through this drawText.
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            // Integer division gives the offset inside a cell; with codeWidth 100 and 4 cells,
            // character 1 lands at 200*1+33 = 233.
            float x =  (width + codeMargin ) * i +width/(codeLength -1);
            // The baseline sits 5 px above the bottom, matching the underline stroke width, so the
            // glyphs rest on the line.
            float y = height -5  ;
            canvas.drawText(text , x , y , paint);
        }
        //返回上次保存过的Canvas的状态
        canvas.restoreToCount(save1);

    }

    /**
     * 输入控件的字符输入最大判断
     */
    private void setMaxLength(int max) {
        // Replaces every filter already on the view; a negative max removes all of them and leaves
        // the length unlimited.
        if (max >= 0) {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
        } else {
            setFilters(new InputFilter[0]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (getEditableText().length() == codeLength) {
            // 输入满位数后隐藏软键盘
            hideSoftInput();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // HIDE_NOT_ALWAYS lets the input method keep the keyboard open if the user opened it
        // explicitly.
        imm.hideSoftInputFromWindow(getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
