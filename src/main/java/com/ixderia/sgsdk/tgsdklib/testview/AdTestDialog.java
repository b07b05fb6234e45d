/*
 * Shows a dialog that lists ad items for one scene. Each row shows the item's name, whether it is
 * installed, and a Ready or Not Ready badge. The constructor builds the whole view tree and the
 * AlertDialog once. show() then displays the dialog and sizes its window from the screen.
 * refresh() asks TGSDKAD whether each item can show in the scene, stores the answer in the item,
 * and redraws the rows. Tapping a ready row shows that ad through TGSDKAD and dismisses the
 * dialog, which fires any DismissCallback that was set.
 */
package com.ixderia.sgsdk.tgsdklib.testview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class AdTestDialog


{

    /**
     * Held by reference, not copied, so refresh() updates the caller's items and the adapter reads
     * the list live on every redraw.
     */
    private List<AdItem> items;

    /**
     * The same scene goes to couldShow in refresh() and to show on tap, so readiness and display
     * refer to one scene.
     */
    private final String scene;

    private Activity activity;

    private ListView listView;

    private ItemAdapter adapter;

    /**
     * Created in the constructor and never reassigned, so after construction the null check in
     * show() always passes.
     */
    private AlertDialog dialog = null;

    /**
     * Null until setDismissCallback is called, which the dismiss listener checks before calling
     * it.
     */
    private DismissCallback dismissCallback;






    /**
     * Row count comes straight from the live items list, so the rows follow any size change made
     * through that list after notifyDataSetChanged.
     */
    private final class ItemAdapter extends BaseAdapter {

        private ItemAdapter() {
        }

        @Override
        public final int getCount() {
            return AdTestDialog.this.items.size();
        }

        /**
         * Returns the position itself, boxed, not the AdItem at that position.
         */
        @Override
        public final Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        /**
         * Builds a new row on every call and ignores the recycled view: a FrameLayout with the
         * label at the start and the badge pinned to the end, centred vertically.
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            FrameLayout frameLayout = new FrameLayout(AdTestDialog.this.activity);
            frameLayout.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            TextView textView = new TextView(AdTestDialog.this.activity);
            textView.setTextColor(Color.BLACK);
            final AdItem item = AdTestDialog.this.items.get(i);
            // For example, an item named banner that is not installed gives "banner   :
            // uninstall", and the red span then covers just the last word.
            String label = String.format("%s   :     %s", item.getName(), item.isInstalled() ? "install" : "uninstall");
            SpannableString spannableString = new SpannableString(label);
            // Highlight the "uninstall" state in red.
            if (label.contains("uninstall")) {
                int start = label.indexOf("uninstall");
                // Red span from "uninstall" to the end of the label.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setPadding(20, 30, 10, 30);
            // The item captured here is the one at this row's position, and tapping a row whose
            // item is not ready does nothing.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (item.isReady()) {
                        TGSDKAD.getInstance().show(AdTestDialog.this.activity, AdTestDialog.this.scene, item.getName());
                        // Dismissing here also runs the dismiss listener set in the constructor,
                        // so any DismissCallback fires after the ad is shown.
                        AdTestDialog.this.dialog.dismiss();
                    }
                }
            });
            textView.setText(spannableString);
            frameLayout.addView(textView, new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            TextView badge = new TextView(AdTestDialog.this.activity);
            // Badge colour and text both follow the item's ready flag as last stored, which
            // refresh() updates.
            badge.setBackgroundColor(Color.parseColor(item.isReady() ? "#FFBE1640" : "#FF5AA1A9"));
            badge.setText(item.isReady() ? "Ready" : "Not Ready");
            badge.setPadding(20, 5, 5, 10);
            badge.setTextColor(Color.parseColor("#ffffff"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            layoutParams.rightMargin = 30;
            frameLayout.addView(badge, layoutParams);
            return frameLayout;
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Builds a white vertical layout with a title above the list, wraps it in a cancelable
     * AlertDialog, and routes dismissal to the callback; nothing is shown until show().
     */
    public AdTestDialog(Activity activity, String scene, List<AdItem> items) {
        this.activity = activity;
        this.scene = scene;
        this.items = items;
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding(20, 20, 20, 20);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        TextView textView = new TextView(this.activity);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(21.0f);
        textView.setText("TGSDK1.8.4p5-Test View");
        linearLayout.addView(textView, new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        this.listView = new ListView(this.activity);
        this.listView.setSelector(new ColorDrawable(Color.parseColor("#ff303F9F")));
        this.adapter = new ItemAdapter();
        this.listView.setAdapter(this.adapter);
        linearLayout.addView(this.listView, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Cancelable, so the back key also dismisses the dialog and reaches the callback.
        this.dialog = new AlertDialog.Builder(this.activity).setView(linearLayout).setCancelable(true).create();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (AdTestDialog.this.dismissCallback != null) {
                    AdTestDialog.this.dismissCallback.onDismiss();
                }
            }
        });
    }

    /**
     * Does nothing while the dialog is already showing, and returns this either way so calls can
     * chain.
     */
    public final AdTestDialog show() {

        if (this.dialog != null && !this.dialog.isShowing()) {

            // The window size below is applied only after the dialog has been shown.
            this.dialog.show();
            ScreenSize screenSize = new ScreenSize(this.activity);
            // A NullPointerException, such as from a null window, is swallowed and leaves the
            // dialog at its default size.
            try {

                int iHeight = screenSize.getHeight();
                int iWidth = screenSize.getWidth();
                // Leave a larger margin along the longer screen side.
                if (iHeight > iWidth) {
                    // For example, a 1080x1920 portrait screen gives a 980x1680 window, and a
                    // 1920x1080 landscape screen gives 1680x980.
                    this.dialog.getWindow().setLayout(iWidth - 100, iHeight - 240);
                } else {
                    this.dialog.getWindow().setLayout(iWidth - 240, iHeight - 100);

                }
            } catch (NullPointerException e) {
            }
        }
        return this;
    }

    public final void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Polls couldShow for each item in list order and stores the result, then redraws the rows
     * once the list and its adapter, both set in the constructor, are present.
     */
    public final void refresh() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setReady(TGSDKAD.getInstance().couldShow(this.scene, this.items.get(i).getName()));
        }
        if (this.listView != null && this.listView.getAdapter() != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the default display's size once at construction, so a later rotation is not reflected
     * in the values it returns.
     */
    public final class ScreenSize {
        private final Point size;

        public ScreenSize(Context context) {
            this.size = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(this.size);
        }

        public final int getWidth() {
            return this.size.x;
        }

        public final int getHeight() {
            return this.size.y;
        }
    }
}
