/*
 * Checks a text view's current text against each validator of the target. For an EditText, it also
 * notifies its enable controllers after every edit, so they recompute the enabled state.
 */
package com.elmetia.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * profile:<br>
 *     TextViewValidator is a validatable target, which is able to validate the data which is return by text view.
 *
 */
public class TextViewValidator extends ValidationTarget implements TextWatcher {

    private TextView textView;

    /**
     * Only an EditText gets the watcher; any other TextView is checked only when refresh or
     * notifyListeners is called.
     */
    public TextViewValidator(TextView textView) {
        super();
        this.textView = textView;
        if (this.textView instanceof EditText) {
            ((EditText) this.textView).addTextChangedListener(this);
        }
    }

    @Override
    public boolean isValid() {
        // The raw CharSequence is passed to each validator. The check stops at the first false,
        // and an empty validator list counts as valid.
        CharSequence text = this.textView.getText();

        ArrayList validators = getValidators();
        for (Iterator<Validator> iterator = validators.iterator(); iterator
                .hasNext(); ) {
            Validator validator = iterator.next();
            if (!validator.isValid(text, null)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        notifyListeners();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void release() {
        // Removes the watcher before the super class clears validators and listeners. After this
        // call textView is null, so isValid must not be called.
        if (this.textView instanceof EditText) {
            ((EditText) this.textView).removeTextChangedListener(this);
        }
        this.textView = null;
        super.release();
    }
}
