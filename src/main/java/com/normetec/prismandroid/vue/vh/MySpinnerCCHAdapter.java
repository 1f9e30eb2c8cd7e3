/*
 * Spinner adapter showing level codes as coloured cells. Parallel static tables pair each code
 * with a background colour resource and a text colour by index. PrismUtils.estModeRasRisk()
 * chooses the three-code RAS/RISK set or the NR–C4 set, which gains a trailing "-" when not
 * definie. The constructor fixes the labels, while getView and getDropDownView look up colours by
 * row position on every call, so the tables must stay index-aligned with their labels.
 */
package com.normetec.prismandroid.vue.vh;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public class MySpinnerCCHAdapter extends ArrayAdapter<String> {

    /**
     * Index-aligned with CCH_UNDEFINED; the last entry, white, belongs to "-".
     */
    public static final int[] COLOR_UNDEFINED = new int[] { R.color.NR, R.color.C1, R.color.C2,  R.color.C3,  R.color.C4, android.R.color.white};
    public static final String[] CCH_UNDEFINED = new String[] {"NR",  "C1","C2","C3",   "C4",   "-"};
    /**
     * Six entries to cover the "-" row as well; only index 4 (C4) uses white text.
     */
    public static final int[] TEXT_COLOR_DEFINED = new int[] {Color.BLACK,Color.BLACK,Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK};
    /**
     * Has six entries though CCH has five. A non-definie spinner with six rows therefore still
     * finds a colour at position 5 when rows are styled with getColorCch(true).
     */
    public static final int[] COLOR_DEFINED = new int[] { R.color.NR, R.color.C1, R.color.C2,  R.color.C3,  R.color.C4, android.R.color.white};
    public static final String[] CCH = new String[] {"NR",  "C1","C2","C3",   "C4"};
    /**
     * Three codes, coloured with the NR, C1 and C3 resources in the same order.
     */
    public static final String[] CCH_MODE_RAS_RISK = new String[] {"NR",  "RAS","RISK" };
    public static final int[] COLOR_RAS_RISK = new int[] { R.color.NR, R.color.C1, R.color.C3 };
    public static final int[] TEXT_COLOR_RAS_RISK = new int[] {Color.BLACK,Color.BLACK,Color.BLACK};

    private int textSize ;
    private int[] COLOR = COLOR_DEFINED;
    private Context context;
    public static String[] getCch(boolean definie){
        return MySpinnerCCHAdapter.getCch(definie, PrismUtils.estModeRasRisk());
    }
    /**
     * The "no value" code is "NR" in RAS/RISK mode and "-" otherwise.
     */
    public static String getCchUndifined(){
        if (PrismUtils.estModeRasRisk()){
            return CCH_MODE_RAS_RISK[0];
        }else {
            return CCH_UNDEFINED[CCH_UNDEFINED.length-1];
        }
    }
    /**
     * The mode wins over definie: in RAS/RISK mode the three codes are returned whatever definie
     * is.
     */
    public static String[] getCch(boolean definie, boolean estModeRasRisk){
        if (estModeRasRisk){
            return CCH_MODE_RAS_RISK;
        }else {
            if (definie){
                return CCH;
            }else{
                return CCH_UNDEFINED;
            }
        }
    }
    public static int[] getColorCch(boolean definie){
        return MySpinnerCCHAdapter.getColorCch(definie, PrismUtils.estModeRasRisk());
    }
    public static int[] getColorCch(boolean definie, boolean estModeRasRisk){
        if (estModeRasRisk){
            return COLOR_RAS_RISK;
        }else {
            if (definie){
                return COLOR_DEFINED;
            }else{
                return COLOR_UNDEFINED;
            }
        }
    }



    /**
     * There is no definie variant; the six-entry table serves both the five- and six-row label
     * sets.
     */
    public static int[] getTextColor(){
        if (PrismUtils.estModeRasRisk()){
            return TEXT_COLOR_RAS_RISK;
        }else{
            return TEXT_COLOR_DEFINED;
        }
    }
    /**
     * Labels are fixed here from the current mode; row colours are looked up again from the mode
     * at each draw.
     */
    public MySpinnerCCHAdapter(Context context, int layoutResourceId, boolean definie, int textSize) {
        super(context, layoutResourceId,MySpinnerCCHAdapter.getCch(definie, PrismUtils.estModeRasRisk()));
        this.COLOR =  MySpinnerCCHAdapter.getColorCch(definie, PrismUtils.estModeRasRisk());
        this.context = context;

        this.textSize = textSize ;
    }
    public MySpinnerCCHAdapter(Context context, int layoutResourceId, boolean definie) {
        // Defaults the closed-spinner text size to 25 dip.
        this(context, layoutResourceId, definie, 25);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The background always comes from the definie table of the current mode, whatever this
        // adapter was built with. A failed lookup is logged, and the row keeps its default
        // background.
        View row = super.getView(position, convertView, parent);
        try{
            row.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(true)[position]);
        }catch(Exception e){
            Log.e("SPINCCHAD","err view",e);
        }
        TextView textView=(TextView) row.findViewById(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(true)[position]);
        try{
            textView.setTextColor(MySpinnerCCHAdapter.getTextColor()[position]);
        }catch(Exception e){
            Log.e("SPINCCHAD","err view",e);
        }

        // Applies the adjustable textSize in dip; the drop-down rows use a fixed size instead.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds drop-down rows with getView's layout, not a drop-down layout. There is no
        // try/catch here, so an out-of-range position throws. setMinimumHeight takes pixels.
        View row = super.getView(position, convertView, parent);
        row.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(true)[position]);
        row.setMinimumHeight(100);

        TextView textView=(TextView) row.findViewById(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(MySpinnerCCHAdapter.getColorCch(true)[position]);
        textView.setTextColor(MySpinnerCCHAdapter.getTextColor()[position]);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);


        return row;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Affects only views drawn afterwards, and only the closed spinner, since drop-down rows are
     * fixed at 25 dip.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
