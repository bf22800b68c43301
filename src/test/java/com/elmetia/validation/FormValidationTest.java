/*
 * Wires two EditTexts into TextViewValidators, each with its own validators, and a
 * ViewEnableController that enables the login button only while both pass. The test then types
 * values and checks the button after each change.
 */
package com.elmetia.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {
    @Test
    public void loginButtonIsEnabledOnlyWhileEveryFieldPassesItsRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText account = new EditText(activity);
        EditText password = new EditText(activity);
        Button login = new Button(activity);

        ViewEnableController form = new ViewEnableController(login);
        TextViewValidator accountField = new TextViewValidator(account);
        accountField.addValidator(FieldValidators.required());
        accountField.addValidator(FieldValidators.accountRule());
        TextViewValidator passwordField = new TextViewValidator(password);
        passwordField.addValidator(FieldValidators.defaultValidator());
        passwordField.addValidator(new LengthValidator(6, 18));
        form.addTarget(accountField);
        form.addTarget(passwordField);
        // refresh sets the first state; the later setText calls update the button with no further
        // refresh, so the validators follow text changes.
        form.refresh();
        assertFalse(login.isEnabled());

        account.setText("ann@example.com");
        // "abc12" has 5 characters, under LengthValidator's minimum of 6; later "abc 123" has 7
        // and fits the length, so the space is refused by the default validator.
        password.setText("abc12");
        assertFalse(login.isEnabled());
        password.setText("abc123");
        assertTrue(login.isEnabled());
        password.setText("abc 123");
        assertFalse(login.isEnabled());
        password.setText("abc123");
        account.setText("   ");
        assertFalse(login.isEnabled());
        account.setText("ann smith");
        assertFalse(login.isEnabled());
    }
}
