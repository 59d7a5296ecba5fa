/*
 * Shows a full-width, untitled dialog offering camera, gallery and close buttons, and hands the
 * camera and gallery choices to the hosting context through the nested OnClickListener. The
 * listener is taken from the context in onAttach and dropped in onDetach, so clicks only reach a
 * host while the fragment is attached. In kiosk mode the gallery button is hidden.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.common.base.BaseDialog;
import ergo.common.base.BaseDialogFragment;

public class ReceiptDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // OnClickListener, so any host of this dialog must implement it.
        this.clickListener = (OnClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a click arriving after detach is ignored by the null checks in onClick
        // instead of reaching the old host.
        this.clickListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BaseDialog dialog = new BaseDialog(getContext());
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_receipt);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.dlg_receipt_button_camera).setOnClickListener(this);
        dialog.findViewById(R.id.dlg_receipt_button_gallery).setOnClickListener(this);
        dialog.findViewById(R.id.dlg_receipt_button_close).setOnClickListener(this);
        // Kiosk mode removes the gallery button with GONE, so it also takes up no space, leaving
        // only camera and close.
        dialog.findViewById(R.id.dlg_receipt_button_gallery).setVisibility(Config.isKioskModeEnabled(getContext()) ? View.GONE : View.VISIBLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_receipt_button_camera:
                if(clickListener != null) {
                    clickListener.showCamera();
                }
                break;
            case R.id.dlg_receipt_button_gallery:
                if(clickListener != null) {
                    clickListener.showGallery();
                }
                break;
            case R.id.dlg_receipt_button_close:
                // Only close dismisses the dialog here; camera and gallery leave closing to the
                // host.
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void showCamera();
        void showGallery();
    }
}
