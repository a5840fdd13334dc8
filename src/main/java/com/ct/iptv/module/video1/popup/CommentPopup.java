/*
 * Shows a full-screen popup for typing a comment, with cancel and send buttons, and reports the
 * outcome through an optional CommentListener. The constructor inflates the layout, wires both
 * buttons to onClick and toggles the soft keyboard. onClick then notifies the listener and
 * dismisses the popup, except when the text is empty.
 */
package com.ct.iptv.module.video1.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.itv.R;

public class CommentPopup extends PopupWindow implements View.OnClickListener{

    private View contentView;
    private TextView cancelButton;
    private TextView sendButton;

    private EditText commentInput;

    private Context context;

    private CommentListener listener;

    public CommentPopup(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.video_send_comment, null);
        cancelButton = (TextView) contentView.findViewById(R.id.tvCancel);
        sendButton = (TextView) contentView.findViewById(R.id.tvSend);
        commentInput = (EditText) contentView.findViewById(R.id.etCommentText);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText can receive key input and the keyboard can target it.
        setFocusable(true);
        setAnimationStyle(R.style.video_comment_popupwindow_anim);
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility, so the result depends on
        // whether the keyboard was already showing when the popup is built.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel){
            if (listener != null){
                listener.onCancel();
            }
            dismiss();
        }else if(view.getId() == R.id.tvSend){
            String commentText = commentInput.getText().toString();
            // Only zero-length text is rejected; whitespace such as a single space passes and is
            // sent, and on rejection the popup stays open so the user can keep typing.
            if (commentText.isEmpty()){
                Toast.makeText(context, "评论内容不能为空!", Toast.LENGTH_SHORT).show();
            }else{
                if (listener != null){
                    listener.onSend(commentText);
                }
                dismiss();
            }
        }
    }

    public static interface CommentListener {
        void onCancel();
        void onSend(String commentText);
    }
}
