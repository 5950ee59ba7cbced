/*
 * Abstract strategy for the privacy dialog: subclasses build the dialog around a click listener
 * and state through isRequired whether it is needed.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.listener.DialogClickListener;

public abstract class PrivayDialogProvider extends ResourceStrategy {

    abstract public BaseDialog createDialog(Activity activity, DialogClickListener clickListener);

    abstract public boolean isRequired();
}
