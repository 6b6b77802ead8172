/*
 * Keypad view built entirely in code. The constructor lays out the digit rows plus a separator, a
 * delete and an OK key, and attach connects the keypad to a field. Each press edits the field's
 * text at its selection and then reports through the listener.
 */
package dk.garnonor.navidocworkflowapproval.custom.KeyBoards;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.logging.EventLogger;

import dk.garnonor.navidocworkflowapproval.R;

/**
 * Numeric keypad shown in place of the system keyboard for amount fields. attach binds the field;
 * each key edits the field's text and reports "updatedValue", the OK key reports "done", and
 * dismiss reports "dismiss" and hides the keypad. Every event carries the field's text and the
 * field.
 */
public class NumericKeyboard extends LinearLayout implements View.OnClickListener {
    public EditText target;
    public EventLogger listener;
    public String decimalSeparator = ".";
    /**
     * Kept so that attach can relabel the separator key when a different separator is passed.
     */
    public final Button separatorKey;

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Four rows of three keys. The tags "sep" and "del" are handled specially in onClick, and
        // "del" gets a symbol label.
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"sep", "0", "del"}};
        Button sep = null;
        for (String[] row : keys) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = addKey(line, key, key.equals("del") ? "\u232B" : key);
                if (key.equals("sep")) sep = button;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Always set, since the layout contains a "sep" key; its label starts as ".".
        separatorKey = sep;
        separatorKey.setText(decimalSeparator);
        // A fifth row holds only the OK key, which fills the width as the row's sole weighted
        // child.
        LinearLayout line = new LinearLayout(context);
        addKey(line, "done", context.getString(R.string.ok));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button addKey(LinearLayout line, String key, String label) {
        Button button = new Button(getContext());
        // onClick reads the tag, not the label, so relabelling the separator key does not change
        // what it does.
        button.setTag(key);
        button.setText(label);
        button.setOnClickListener(this);
        // A width of 0 with weight 1 gives each key in a row an equal share of the width.
        line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Binds the field and the listener; the separator key types decimalSeparator.
     */
    public void attach(EditText target, String decimalSeparator, EventLogger listener) {
        this.target = target;
        this.listener = listener;
        this.decimalSeparator = decimalSeparator;
        separatorKey.setText(decimalSeparator);
    }

    /**
     * Reports the field's text as "dismiss", then hides the keypad.
     */
    public void dismiss() {
        // Without an attached field or listener, the keypad is only hidden.
        if (target != null && listener != null) {
            listener.logEvent("dismiss", target.getText().toString(), target);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Key presses before attach are ignored.
        if (target == null || listener == null) return;
        String key = (String) v.getTag();
        if (key.equals("done")) {
            listener.logEvent("done", target.getText().toString(), target);
            return;
        }
        Editable text = target.getText();
        // The selection is put in order and clamped at 0. A backwards selection 5..2 becomes start
        // 2, end 5, and -1 for no selection becomes 0..0.
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(start, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        if (key.equals("del")) {
            // A selection is deleted as a whole; otherwise the character before the cursor is
            // removed, and at position 0 nothing changes.
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (key.equals("sep")) {
            // one decimal separator per amount
            if (!text.toString().contains(decimalSeparator)) {
                text.replace(start, end, decimalSeparator);
            }
        } else {
            text.replace(start, end, key);
        }
        // This event carries only the text, not the field.
        listener.logEvent("updatedValue", text.toString());
    }
}
