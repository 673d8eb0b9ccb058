package com.welrebex.virtualhmi.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeFilter implements InputFilter {
    private int min;
    private int max;

    public RangeFilter(String min, String max){
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    private boolean isInRange(int rangeStart, int rangeEnd, int value) {
        // The bounds may be given in either order, and both ends are inclusive.
        return rangeEnd > rangeStart ? value >= rangeStart && value <= rangeEnd : value >= rangeEnd && value <= rangeStart;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {

            // Builds the text as it would read after the edit: dest with dstart..dend removed and
            // source inserted at dstart.
            String tmpDst = dest.toString().substring(0,dstart) + dest.toString().substring(dend,dest.toString().length());
            tmpDst = tmpDst.substring(0, dstart) + source.toString() + tmpDst.substring(dstart,tmpDst.length());

            int input = Integer.parseInt(tmpDst);

            if (isInRange(min, max, input))

                return null;

            // A positive number below the range is kept while more digits can still bring it in,
            // such as "1" on the way to "15" in 10..20.
            int low = Math.min(min, max), high = Math.max(min, max);
            if (input > 0 && input < low)
                for (long from = input * 10L, to = from + 9; from <= high; from *= 10, to = to * 10 + 9)
                    if (to >= low) return null;
        } catch (NumberFormatException nfe) { }

        // Text that does not parse as an int, or falls outside the range for good, is rejected by
        // returning an empty string.
        return "";
    }
}
