/*
 * Builds and shows system dialogs and a single shared toast, and reports dialog outcomes as
 * integer codes through one OnCloseListener field: 1, 2 and 3 for the first, second and third
 * button, the item index for list picks, and -1 for cancel. Subclasses in the package reuse
 * _closeListener with the same codes for their own dialogs. Each callback reads the field when it
 * fires, so one instance shares whatever listener is set at that moment across all of its dialogs.
 */
package com.solvira.mytrot_msub.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solvira.mytrot_msub.common.InterfaceSet;

public class Alert {

    /**
     * Read at click time by every callback here and in subclasses; null means outcomes are dropped
     * without notice.
     */
    public InterfaceSet.OnCloseListener _closeListener = null;
    public InterfaceSet.OnStringListener _stringListener = null;
    public InterfaceSet.OnClickJsonListener _jsonListener = null;

    public void setOnCloseListener(InterfaceSet.OnCloseListener listener) {
        this._closeListener = listener;
    }

    /**
     * Same effect as setOnCloseListener; which overload runs depends on the argument's static
     * type.
     */
    public void listener(InterfaceSet.OnCloseListener listener) {
        this._closeListener = listener;
    }

    public void listener(InterfaceSet.OnStringListener listener) {
        this._stringListener = listener;
    }

    /**
     * Static, so one Toast is shared by the whole process: after the first call, later calls only
     * swap its text and show it again.
     */
    public static Toast mToast = null;  // 중복 실행 방지
    public static int mToastTime;       // 토스트유지 시간 변수

    /**
     * time 1 gives LENGTH_SHORT and 2 gives LENGTH_LONG; any other value keeps the previous
     * mToastTime, which starts at 0, the value of LENGTH_SHORT. context and time only matter on
     * the first call, because later calls reuse the cached Toast.
     */
    public static void toast(Context context, String msg, int time) {

        if (mToast == null) {

            if (time == 1) {        //짧게 (LENGTH_SHORT)
                mToastTime = Toast.LENGTH_SHORT;
            } else if (time == 2) { //길게 (LENGTH_LONG)
                mToastTime = Toast.LENGTH_LONG;
            }

            // Uses the application context so the cached static Toast does not hold a reference to
            // the calling Activity.
            mToast = Toast.makeText(context.getApplicationContext(), msg, mToastTime);
            mToast.show();
        } else {
            mToast.setText(msg);
            mToast.show();
        }
    }

    public AlertDialog.Builder showAlert(Context context, String msg) {
        // Untitled and cancellable, with a single button labelled 확인 whose press reports 1.
        return showAlert(context, null, msg, true, "확인");
    }

    /**
     * Shows a cancellable list. Picking the third entry, for example, dismisses the list and
     * reports 2, the zero-based index, while back or an outside touch reports -1.
     */
    public AlertDialog.Builder showSeletItem(Context context, String[] item) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setCancelable(true);
        dialog.create();
        dialog.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (_closeListener != null)
                    _closeListener.onClose(dialog, which);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (_closeListener != null)
                    _closeListener.onClose(dialog, -1);
            }
        });

        dialog.show();
        return dialog;
    }

    public AlertDialog.Builder showAlert(Context context, String msg, boolean isCancel, final String... buttons) {
        return showAlert(context, null, msg, isCancel, buttons);
    }

    /**
     * buttons decides the layout: two give positive (1) and negative (2), and three add neutral
     * (3). Any other non-null count uses only buttons[0] as positive (1), so a zero-length array
     * throws ArrayIndexOutOfBoundsException, and null shows no buttons. Button presses rely on the
     * builder's default dismiss.
     */
    public AlertDialog.Builder showAlert(Context context, String title, String msg, boolean isCancel, final String... buttons) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setCancelable(isCancel);
        dialog.setTitle(title);
        dialog.setMessage(msg);

        // Only fires when isCancel is true, since a non-cancellable dialog ignores back and
        // outside touch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (_closeListener != null)
                    _closeListener.onClose(dialog, -1);
            }
        });


        if (buttons != null) {
            if (buttons.length == 2) {
                dialog.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 1);
                    }
                });

                dialog.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 2);
                    }
                });
            }else if(buttons.length == 3){
                dialog.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 1);
                    }
                });

                dialog.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 2);
                    }
                });

                dialog.setNeutralButton(buttons[2], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 3);
                    }
                });
            } else {
                dialog.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (_closeListener != null)
                            _closeListener.onClose(dialog, 1);
                    }
                });
            }
        }

        dialog.setCancelable(isCancel);
        dialog.show();
        return dialog;
    }
}
