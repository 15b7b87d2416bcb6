/*
 * Binds a list of comments to RecyclerView rows, and handles like toggles and row taps. setList
 * replaces the backing list and setMoreList appends to it. Each holder loads a round avatar with
 * Glide and shows the name, text, time and like state. It also shows the quoted reply block when
 * the comment has a quoted nickname. A tap on the heart needs a login, then flips the like state
 * locally and adjusts the shown count. A tap on the row passes the comment's ids and text to the
 * CommentClikListen.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.utils_account.AccountUtils;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.model_data.about_comment.CommentData;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class PopCommentListAdapter extends RecyclerView.Adapter<PopCommentListAdapter.PopCommentHolder> {

	private String TAG = PopCommentListAdapter.class.getSimpleName();
	/**
	 * This is the same list object that getList returns and that setList stores, so changes made
	 * through either are seen by the adapter.
	 */
	private List<CommentData> list = new ArrayList<>();
	private Context context;
	private CommentClikListen clikListen;

	public PopCommentListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public PopCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PopCommentHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_comment, null));
	}

	@Override
	public void onBindViewHolder(PopCommentHolder holder, int position) {
		holder.setData(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public List<CommentData> getList() {
		return list;
	}

	public void setList(List<CommentData> list) {
		// A null or empty argument is ignored, so this cannot clear rows already shown.
		if (list == null || list.isEmpty()) return;
		// The caller's list is kept by reference, not copied, so setMoreList later appends into
		// that same list.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setMoreList(List<CommentData> list) {
		if (list == null || list.isEmpty()) return;
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	class PopCommentHolder extends RecyclerView.ViewHolder {

		private ImageView icon, heart;
		private TextView name, content, time, heartCount;
		private RelativeLayout oldParent;
		private TextView oldName, oldComment;
        private RequestOptions options;

		public PopCommentHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.item_pop_comment_icon);
			heart = (ImageView) itemView.findViewById(R.id.item_pop_comment_heart);
			name = (TextView) itemView.findViewById(R.id.item_pop_comment_name);
			content = (TextView) itemView.findViewById(R.id.item_pop_comment_content);
			time = (TextView) itemView.findViewById(R.id.item_pop_comment_time);
			heartCount = (TextView) itemView.findViewById(R.id.item_pop_comment_count);
			oldParent = (RelativeLayout) itemView.findViewById(R.id.item_pop_comment_other_group);
			oldName = (TextView) itemView.findViewById(R.id.item_pop_comment_old_name);
			oldComment = (TextView) itemView.findViewById(R.id.item_pop_comment_old_comment);
            // The placeholder is shown while loading, and the avatar is cropped to a circle. The
            // signature uses the time when the holder is built, so it becomes part of the Glide
            // cache key for this holder's loads.
            options = new RequestOptions()
                    .placeholder(R.mipmap.icon_default)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .circleCrop();
		}

		public void setData(final CommentData data) {
			Glide.with(VqsApplication.context)
                    .load(data.getThumb())
                    .apply(options)
                    .into(icon);
			name.setText(data.getNickname());
			content.setText(data.getContent());
			time.setText(data.getCreate_time());

			// Only an is_dig value of exactly 1 counts as liked. Any other value, such as 0 or 2,
			// shows the heart unselected.
			if (data.getIs_dig() != 1) {
                heart.setSelected(false);
			} else {
                heart.setSelected(true);
			}
			heartCount.setText(String.valueOf(data.getDig_count()));

			heart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A user who is not logged in is sent to registration, and neither the heart
					// nor the count changes.
					if (!AccountUtils.checkIsLogin(context)) {
						RegisterActivity.gotoRegisterActivity(context);
						return;
					}

					// The toggle reads the heart's selected state, not data, so it follows what is
					// on screen.
					boolean selected = heart.isSelected();
					if (selected) {
						//取消点赞
						heart.setSelected(false);
						data.setIs_dig(0);

						// changeHeart works from the count text shown on screen. For example, "12"
						// becomes "11" here or "13" in the liked branch below.
						changeHeart(false, heartCount.getText().toString());
					} else {
						//点赞
						data.setIs_dig(1);
						heart.setSelected(true);

						changeHeart(true, heartCount.getText().toString());
					}
					// the row bound again shows the count it now has
					data.setDig_count(heartCount.getText().toString());
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clikListen == null) return;
					// Passes the author's id, the comment id, the comment text and the nickname,
					// in that order.
					clikListen.onClik(data.getUserid(), data.getId(), data.getContent(),data.getNickname());
				}
			});

			// The quoted-reply block is shown only when there is a quoted nickname. The early
			// return is safe because this is the last step of binding.
			if (data.getDis_nickname() == null || data.getDis_nickname().isEmpty()) {
				oldParent.setVisibility(View.GONE);
				return;
			}
			oldParent.setVisibility(View.VISIBLE);
			oldName.setText(data.getDis_nickname());
			oldComment.setText(data.getDis_content());
		}

		/**
		 * If the shown text does not parse as an int, for example an empty string, the error is
		 * logged and the count text is left unchanged.
		 */
		private void changeHeart(boolean increase, String oldCount) {
			int heartCountTemp;
			try {
				heartCountTemp = Integer.parseInt(oldCount);
			} catch (Exception e) {
				LogUtils.e(TAG, e.getLocalizedMessage());
				return;
			}
			if (increase) {
                heartCountTemp++;
			} else {
                heartCountTemp--;
			}
			heartCount.setText(String.valueOf(heartCountTemp));
		}
	}

	public void setClikListen(CommentClikListen listen) {
		this.clikListen = listen;
	}

	public interface CommentClikListen {
		public void onClik(int otherUserId, int commentId, String yuanValue, String userName);
	}
}
