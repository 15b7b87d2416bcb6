/*
 * Shows one user's videos as a vertical, one-item-per-screen pager that starts at a given index,
 * with a slide-up comment panel. As each item settles after a scroll, its player starts;
 * pull-to-refresh reloads page 1 and a fling to the bottom loads the next page over HTTP. The
 * comment panel loads comments page by page and opens a comment or reply dialog. On close it sends
 * any like changes by comparing the shown list against a snapshot taken at load time. Views are
 * looked up in onCreateView, the context arrives in onAttach, and onActivityCreated wires
 * everything, so the lifecycle order matters. RxBus events pause the player or resume it at the
 * start index.
 */
package com.sydera.livewallpaper.model_main_player_activity.fragment_recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_rxbus.RxBusExchangeDataNew;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_activity_manager.ActivityManagerUtils;
import com.sydera.livewallpaper.model_comment.utils_deep_copy.DeepCopyList;
import com.sydera.livewallpaper.model_comment.utils_dialog.CommentListDialog;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeyBordManager;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.RecyclerViewUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.StopClikView;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.MineInfoData;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_data.about_comment.CommentData;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_recomment.RecommentRecyclerAdapter;
import com.sydera.livewallpaper.model_recomment.popwindow.PopComment;
import com.sydera.livewallpaper.model_recomment.popwindow.PopCommentListAdapter;
import com.sydera.livewallpaper.model_recomment.popwindow.PopCommentTranslate;
import com.sydera.livewallpaper.model_recomment.popwindow.PopWindowManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendShowFragment extends Fragment {
	/**
	 * Argument keys: param1 carries the start index and param2 the serializable video list.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";

	private String TAG = RecommendShowFragment.class.getSimpleName();
	/**
	 * Index of the video to open at; each resume event scrolls back to it and starts it again.
	 */
	private int position;
	private ArrayList<RecommendRecyclerData> list = new ArrayList<>();
	private JSONObject object;
	private List<CommentData> commentlist = new ArrayList<>();
	private PopCommentListAdapter adapterComment;
	/**
	 * Next comment page to request; getCommentList sets it to one past the page that last loaded.
	 */
	private int commentPageNum = 1;
	private String videoUserId;
	private String videoId;
	/**
	 * Id of the user being replied to; an empty value means the next dialog posts a plain comment
	 * rather than a reply.
	 */
	private String oldUserId = "";

	/**
	 * Index whose player was last started; the scroll listener compares it with the item that
	 * settles to decide whether to start a new one.
	 */
	private int lastPlayPosition = 0;
	private int pageNum = 1;
	private LinearLayoutManager manager;
	private Disposable rxBus = null;
	/**
	 * The scroll listener starts playback only while this is 1, and the resume event does nothing
	 * while it is 0.
	 */
	private int pagePositon = 1;
	private Context context;

	private RecommendShowAdapter adapter;
	private TextView comment;
	private ImageView send;
	private RecyclerView recyclerView;
	private PopComment popComment;
	private RelativeLayout group;
	private PopCommentTranslate popCommentTranslate;
	private SwipeRefreshLayout refreshLayout;
	private StopClikView stopClikView;
	private RelativeLayout listGroup;
	private View cancel;
	private TextView popTitle;
	private RecyclerView recyclerViewComment;
	private CommentListDialog dialog;
	private InputMethodManager imm;
	private ImageView mineVideoBack;
	/**
	 * Set by the keyboard observer so that a drag can hide the soft keyboard only when it is open.
	 */
	private boolean isOpen = false;
	/**
	 * Passed to the adapter in initDataAndView, so setActivityTag must run before
	 * onActivityCreated to have any effect.
	 */
	private int activityTag = -1;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment RecommendShowFragment.
	 */
	public static Fragment newInstance(ArrayList<RecommendRecyclerData> list,int position) {
		// Builds the fragment from the starting index (position) and the item list (list).
		// onCreate reads element 0 and initDataAndView reads element position, so the list must be
		// non-empty and position must be a valid index into it.
		RecommendShowFragment fragment = new RecommendShowFragment();
		// The list must be non-empty and position a valid index into it: onCreate reads element 0
		// and initDataAndView reads element position.
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, position);
		args.putSerializable(ARG_PARAM2, list);
		fragment.setArguments(args);
		return fragment;
	}

	//更新当前位置，数据本身不做处理
	public void setAllData(ArrayList<RecommendRecyclerData> list,int position){
		try {
			this.position = position;
			if (list == null ) {
				return;
			}
			if (list.size() == 0 ){
				return;
			}
			// A missing user makes this throw; the catch below absorbs it, and position is already
			// set by then.
			if (list.get(0).getUser().getUserid() == 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for later use, because onActivityCreated, init and every HTTP call need it before
		// the view exists.
		this.context = context;
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			position = getArguments().getInt(ARG_PARAM1,0);
			list = (ArrayList<RecommendRecyclerData>) getArguments().getSerializable(ARG_PARAM2);
		}
		// With no arguments the list stays empty and get(0) throws. When the first item's user id
		// is 0, videoUserId stays unset.
		if (list.get(0).getUser().getUserid() == 0) {
			return;
		}
		// The owner of the first video; getData sends it as the user whose videos are paged.
		videoUserId = String.valueOf(list.get(0).getUser().getUserid());
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_recommend_show,container,false);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the context saved in onAttach, which runs before this method.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		popComment = PopWindowManager.getInstance().getPopComment(context);
		initDataAndView();
		reciverRxBus();
		// Tracks the keyboard over the video list so that drags and the comment pop-up can react
		// to it.
		new KeyBordManager(getActivity()).observeInputlayout(recyclerView, new KeyBordManager.OnInputActionListener() {
			@Override
			public void onOpen() {
				isOpen = true;
			}

			@Override
			public void onClose() {
				//键盘关闭的时候顺便把popcomment也关闭了
				isOpen = false;
				if (popComment != null) {
					popComment.dissMiss();
				}
			}
		});
		// Set to the start index so that the first idle stop on that same item does not start its
		// player a second time, unless no item is fully visible.
		lastPlayPosition = position;
	}

	private void initDataAndView() {
		mineVideoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.onPause();
				RxBus.getDefault().post(new RxBusExchangeDataNew(ExchangeDataTag.VIDEO_PLAY_BACK,""));
			}
		});
		adapter = new RecommendShowAdapter(context,getActivity(),activityTag);
		manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);

		PagerSnapHelper helper = new PagerSnapHelper();
		helper.attachToRecyclerView(recyclerView);

		recyclerView.setAdapter(adapter);
		// The data is set before the scroll so that index position exists when the manager jumps
		// to it.
		adapter.setRefreshData(list);
		manager.scrollToPositionWithOffset(position,0);
		manager.setStackFromEnd(true);
		// The comment target starts as the video at the start index; the comment button and resume
		// events replace it later.
		videoId = String.valueOf(list.get(position).getVideo().getId());

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The blocking view stays up while the refresh request runs; the load-more check
				// at the bottom also tests it, so no page request starts during a refresh.
				stopClikView.setVisibility(View.VISIBLE);
				getData(1);
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int currentPosition = manager.findFirstVisibleItemPosition();
					int itemPosition = manager.findFirstCompletelyVisibleItemPosition();
					// Example: after a swipe from item 3 to item 4, currentPosition 4 differs from
					// 3, so item 4 starts. If the snap leaves no item fully visible, itemPosition
					// is -1 and the branch runs even on the same item.
					if (currentPosition != lastPlayPosition || itemPosition == -1) {
						stopClikView.setVisibility(View.GONE);
						lastPlayPosition = currentPosition;
						// A position of -1 means an empty list; pagePositon gates playback.
						if (currentPosition != -1 && pagePositon == 1) {
							adapter.startPlayer(currentPosition);
						}
					}
				}
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					LogUtils.e(TAG,"DRAGGING");
					if (isOpen) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//键盘显示时则隐藏
					}
				}
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					LogUtils.e(TAG,"SETTLING");
					// A fling that settles at the bottom requests pageNum; getData appends it when
					// the page is above 1.
					if (RecyclerViewUtils.isSlideToBottom(recyclerView)) {
						if (stopClikView.getVisibility() == View.GONE) {
							//加载更多数据
							getData(pageNum);
						}
					}
				}
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send icon only hides the keyboard here; posting goes through the translate
				// pop-up's report listener.
				if (isSoftShowing()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//键盘显示时则隐藏
				}
			}
		});
		// The input bar hides while the translate pop-up is open, and onDismiss below shows it
		// again.
		group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.setVisibility(View.GONE);
				popCommentTranslate.PopWindowComment(getActivity());
			}
		});

		popCommentTranslate.setReportListen(new PopCommentTranslate.CommentReportListen() {
			@Override
			public void onReport(String data) {
				// Posts the typed text as a top-level comment on the current videoId, with the
				// three reply fields empty.
				sendInfo(String.valueOf(SharePreferenceManager.getInstance(context).getUserId()), videoId,
						data, "", "", "");
				try {
					KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(popCommentTranslate.getEdit(), context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDismiss() {
				group.setVisibility(View.VISIBLE);

			}
		});

		adapter.setPopClik(new RecommentRecyclerAdapter.PopClik() {
			@Override
			public void editClikListen(String commentCount, String videoId) {
				// showList uses the passed id. The field is updated after it for sendInfo and
				// later resume events.
				showList(commentCount,videoId);
				RecommendShowFragment.this.videoId = videoId;
			}
		});
		// Built last. Every dialog call in showEditPop and hideList expects it to exist.
		dialog = new CommentListDialog(context);
	}

	public void setActivityTag(int activityTag) {
		this.activityTag = activityTag;
	}

	/**
	 * Example: a decor height of 1920 with a visible frame ending at 1200 leaves 720, which is not
	 * 0, so the keyboard counts as shown.
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = getActivity().getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		//若不可视区域高度不为0，则键盘显示
		return screenHeight - rect.bottom != 0;
	}

	/**
	 * Form fields a to f carry the poster, the video, the text, and the replied-to user, comment
	 * id and comment text; empty strings mean a plain comment.
	 */
	private void sendInfo(String userId, String videoId, String commentData, String oldUserId, String oldCommentId, String oldComment) {

		//创建请求表单数据
		Map<String, String> params = new HashMap<>();
		params.put("a", userId);
		params.put("b", videoId);
		params.put("c", commentData);
		params.put("d", oldUserId);
		params.put("e", oldCommentId);
		params.put("f", oldComment);

		HttpManager build = new HttpManager.Builder()
				.setUserType(HttpManager.UserType.TYPE_OBJECT)
				.setParames(params)
				.setUrl(URLContent.URL_COMMENT_SUBMIT)
				.setContext(context)
				.build();
		build.setListener(new HttpManagerListen() {
			@Override
			public void onSucceed(String data) {
				Log.e(TAG,"SUCCEED");
				popComment.dissMiss();
				//数据添加完后再获取一边数据
				if (adapterComment != null) getCommentList(getActivity(),videoId,adapterComment,1);
			}

			@Override
			public void onFailed(String data) {
				Log.e(TAG,"FAILED");
			}

			@Override
			public void onError() {
				Log.e(TAG,"ERROR");
			}
		});
		build.addData();
	}

	private void showList(String commentCount,String videoId) {
		listGroup.setVisibility(View.VISIBLE);
		// Slides the panel up from 1280 px below to its place in 200 ms; hideList plays the
		// reverse.
		ObjectAnimator animator = ObjectAnimator.ofFloat(listGroup,"translationY",1280,0);
		animator.setDuration(200);
		animator.start();

		initCommentData(commentCount,videoId);
		// Cleared before showEditPop so that opening the panel takes the plain-comment path, not a
		// reply left over from before.
		oldUserId = "";
		showEditPop(videoId,"","","","");
	}

	private void initCommentData(String commentCount,String videoId) {
		// These listeners are set again on every open; they only close the pop-up and the panel.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popComment!= null){
					popComment.dissMiss();
				}
				hideList();
			}
		});
		listGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popComment!= null){
					popComment.dissMiss();
				}
				hideList();
			}
		});
		popTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		popTitle.setText(String.format(context.getResources().getString(R.string.pop_comment), commentCount));
		// A fresh adapter on each open, so comments of a previous video never mix with this one.
		adapterComment = new PopCommentListAdapter(context);
		recyclerViewComment.setLayoutManager(new LinearLayoutManager(context));
		recyclerViewComment.setAdapter(adapterComment);
		getCommentList(context,videoId,adapterComment,1);
		// The listener of a list opened before goes: it would load that video's comments.
		recyclerViewComment.clearOnScrollListeners();
		recyclerViewComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_SETTLING){
					if (RecyclerViewUtils.isSlideToBottom(recyclerView)) {
						// Loads the next page using commentPageNum from the last successful load.
						getCommentList(context,videoId,adapterComment,commentPageNum);

					}
				}
			}
		});

		//列表点击回复
		adapterComment.setClikListen(new PopCommentListAdapter.CommentClikListen() {
			@Override
			public void onClik(int userId, int commentId, String comment, String userName) {
				// Set first, so that showEditPop takes the reply branch and the pop-up's dismiss
				// does not open a second, plain dialog.
				oldUserId = String.valueOf(userId);
				showEditPop(videoId,String.valueOf(userId),String.valueOf(commentId),comment,userName);
			}
		});

	}

	private void showEditPop(String videoId,String userId,String oldCommentId,String oldComment,String userName) {
		// Set for both the comment and the reply dialog, which both report through it.
		dialog.setCommentListener(new CommentListDialog.SendCommentListener() {
			@Override
			public void success() {
				getCommentList(context,videoId,adapterComment,1);
			}

			@Override
			public void error() {

			}

			@Override
			public void faild() {

			}
		});
		// The plain-comment dialog opens only when the pop-up is dismissed and no reply target is
		// set.
		popComment.setReportListen(new PopComment.CommentReportListen() {
			@Override
			public void onDismiss() {
				if (oldUserId == null || oldUserId.isEmpty()) {
					dialog.showDialog(getActivity(),context.getResources().getString(R.string.recommend_comment_hint), String.valueOf(SharePreferenceManager.getInstance(context).getUserId()),videoId,oldUserId,oldCommentId,oldComment);
					dialog.setListen(new CommentListDialog.EditTextListen() {
						@Override
						public void onDissmiss() {
							// Clearing the target and closing the panel returns the next open to
							// the plain-comment state.
							oldUserId = "";
							hideList();
						}
					});
				}
			}
		}).PopWindowComment();
		// A reply opens its dialog at once, with the replied-to name in the hint, rather than
		// waiting for the pop-up to close.
		if (oldUserId != null && !oldUserId.isEmpty()){
			dialog.showDialog(getActivity(),String.format(context.getResources().getString(R.string.comment_user_hint),userName), String.valueOf(SharePreferenceManager.getInstance(context).getUserId()),videoId,oldUserId,oldCommentId,oldComment);
			dialog.setListen(new CommentListDialog.EditTextListen() {
				@Override
				public void onDissmiss() {
					oldUserId = "";
					hideList();
				}
			});
		}
	}

	private void hideList(){
		dialog.dismiss();
		// A new object per close, so only the changes made during this panel session are sent.
		object = new JSONObject();
		//隐藏评论列表
		ObjectAnimator animator = ObjectAnimator.ofFloat(listGroup,"translationY",0,1280);
		animator.setDuration(200);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd( Animator animation) {
				super.onAnimationEnd(animation);
				listGroup.setVisibility(View.GONE);
				//判断有没有点击like，如果有的话就提交数据
				for (int i = 0;i< commentlist.size();i++) {
					//如果原来的comment数据和现在的comment数据中的是否点过like相同就不做操作，
					//如果不同则判断当前点击是否为like*（是否为1）*是的话插入点击，不是则为取消点击
					int oldData = commentlist.get(i).getIs_dig();
					// Relies on the snapshot and the adapter list having the same order and
					// length, since both are filled from the same pages in getCommentList.
					int newData = adapterComment.getList().get(i).getIs_dig();
					if (oldData != newData) {
						// Maps a comment id to 2 for an unlike or 1 for a like; e.g., is_dig going
						// from 0 to 1 on comment 57 yields {"57":1}.
						if(adapterComment.getList().get(i).getIs_dig() != 1){
							try {
								//取消了like
								object.put(String.valueOf(adapterComment.getList().get(i).getId()),2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
								try {
									//点了like
									object.put(String.valueOf(adapterComment.getList().get(i).getId()),1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}
				}
				try {
					// With no changed likes, no request is sent.
					if (object.length() == 0) {
						return;
					}
					sendCommmentListChange(object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The input pop-up closes at once, while the panel slides down over 200 ms.
		popComment.dissMiss();
		animator.start();
	}

	/**
	 * Fields are a, the video id, and b, the page number; page 1 replaces the list and later pages
	 * append.
	 */
	private void getCommentList(Context context,String id,PopCommentListAdapter adapter,int num) {
		//获取数据
		Map<String, String> params = new HashMap<>(2);
		params.put("a", id);
		params.put("b", String.valueOf(num));

		HttpManager build = new HttpManager.Builder()
				.setParames(params)
				.setUrl(URLContent.URL_COMMENT_LIST)
				.setUserType(HttpManager.UserType.TYPE_LIST)
				.setContext(context)
				.build();
		build.setListener(new HttpManagerListen() {
			@Override
			public void onSucceed(String data) {
				List<CommentData> list = GsonManager.getInstance().getGson().fromJson(data,new TypeToken<List<CommentData>>(){}.getType());
				// The title count becomes the size of the page just received.
				popTitle.setText(String.format(getActivity().getResources().getString(R.string.pop_comment), String.valueOf(list.size())));
				// The page counter points one past the last page that loaded.
				commentPageNum = num + 1;
				if (num == 1) {
					adapter.setList(list);
					try {
						// A deep copy, so like toggles made on the adapter's items do not also
						// change the snapshot that hideList compares against.
						commentlist = DeepCopyList.deepCopy(list);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					adapter.setMoreList(list);
					try {
						// Later pages extend the snapshot in the same order as setMoreList extends
						// the adapter.
						commentlist.addAll(DeepCopyList.deepCopy(list));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError() {

			}

			@Override
			public void onFailed(String data) {

			}
		});
		build.addData();
	}

	/**
	 * Sends the like-change map as a JSON string under b, with the current user id under a; the
	 * result is only logged.
	 */
	private void sendCommmentListChange(String data) {
		Map<String,String> params = new HashMap<>(2);
		params.put("a",String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
		params.put("b",data);
		HttpManager build = new HttpManager.Builder()
				.setContext(context)
				.setParames(params)
				.setUrl(URLContent.URL_COMMENT_LIST_CHANGE)
				.setUserType(HttpManager.UserType.TYPE_OBJECT)
				.build();
		build.setListener(new HttpManagerListen() {
			@Override
			public void onSucceed(String data) {
				LogUtils.e(TAG,data);
			}

			@Override
			public void onFailed(String data) {
				LogUtils.e(TAG,data);
			}

			@Override
			public void onError() {
				LogUtils.e(TAG,"error");
			}
		});
		build.addData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void init(View view) {
		group = (RelativeLayout) view.findViewById(R.id.f_recommend_show_comment_group);
		mineVideoBack = (ImageView) view.findViewById(R.id.f_mine_video_play_back);
		comment = (TextView) view.findViewById(R.id.f_recommend_show_comment);
		send = (ImageView) view.findViewById(R.id.f_recommend_show_comment_send);
		recyclerView = (RecyclerView) view.findViewById(R.id.f_recommend_show_recycler);
		// Reads the context saved in onAttach; the pop-up comes from the shared PopWindowManager.
		popCommentTranslate = PopWindowManager.getInstance().getPopCommentTranslate(context);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.f_recommend_show_refresh);
		stopClikView = (StopClikView) view.findViewById(R.id.f_recommend_show_stop);
		listGroup = (RelativeLayout) view.findViewById(R.id.f_recommend_show_comment_list);
		cancel = view.findViewById(R.id.pop_comment_cancel);
		popTitle = (TextView) view.findViewById(R.id.pop_comment_title);
		recyclerViewComment = (RecyclerView) view.findViewById(R.id.pop_comment_recycler);
	}

	/**
	 * Requests page page of videoUserId's videos for the current user; page 1 replaces the list
	 * and any other page appends.
	 */
	private void getData(int page) {
		//获取数据
		Map<String, String> params = new HashMap<>(3);
		params.put("a", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
		params.put("b", String.valueOf(page));
		params.put("c", videoUserId);

		HttpManager build = new HttpManager.Builder()
				.setUrl(URLContent.URL_MINE_INFO)
				.setUserType(HttpManager.UserType.TYPE_OBJECT)
				.setContext(context)
				.setParames(params)
				.build();
		build.setListener(new HttpManagerListen() {
			@Override
			public void onSucceed(String data) {
				// pageNum always points one past the last page that loaded.
				pageNum = page + 1;
				MineInfoData data1 = GsonManager.getInstance().getGson().fromJson(data, new TypeToken<MineInfoData>() {
				}.getType());
				if (page == 1) {
					// Ends the refresh spinner and removes the blocker, so clicks and load-more
					// work again.
					adapter.setRefreshData(data1.getVideo());
					refreshLayout.setRefreshing(false);
					stopClikView.setVisibility(View.GONE);
				} else {
					adapter.setMoreData(data1.getVideo());
					stopClikView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError() {
				// Both failure paths clear the spinner and the blocker too, or a failed refresh
				// would leave the screen blocked.
				refreshLayout.setRefreshing(false);
				stopClikView.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(String data) {
				refreshLayout.setRefreshing(false);
				stopClikView.setVisibility(View.GONE);
			}
		});
		build.addData();
	}

	@Override
	public void onDestroy() {
		// Frees the adapter's players and ends the RxBus subscription, so events after destroy no
		// longer reach this fragment.
		adapter.cleanAll();
		if (rxBus != null) rxBus.dispose();
		super.onDestroy();
	}

	private void reciverRxBus() {
		// The subscription is kept in rxBus so that onDestroy can dispose it.
		rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class)
				.subscribe(new Consumer<RxBusExchangeData>() {
					@Override
					public void accept( RxBusExchangeData rxBusExchangeData) throws Exception {
						switch (rxBusExchangeData.getType()) {
							//暂停
							case ExchangeDataTag.VIDEO_PLAY_BACK:
								try {
									adapter.onPause();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							//暂停
							case ExchangeDataTag.MAIN_SHOW_PLAY_TO_MINE:
								try {
									adapter.onPause();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							//开始播放
							case ExchangeDataTag.MAIN_SHOW_MINE_TO_PLAY:
								try {
									pagePositon = 1;
									// Scrolls back to the start index, plays it, and points
									// comments at that video again.
									manager.scrollToPositionWithOffset(position,0);
									adapter.startPlayer(position);
									manager.setStackFromEnd(true);
									videoId = String.valueOf(list.get(position).getVideo().getId());
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case ExchangeDataTag.MAIN_SHOW_ONPAUSE:
								// Acts only when the event's position matches this fragment's
								// activity tag, so the same event leaves other screens alone.
								if (ActivityManagerUtils.getInstance().getActivityTag(getActivity()) != rxBusExchangeData.getPosition()) {
									return;
								}
								adapter.onPause();
								break;
							case ExchangeDataTag.MAIN_SHOW_ONRESUME:
								if (ActivityManagerUtils.getInstance().getActivityTag(getActivity()) != rxBusExchangeData.getPosition()) {
									return;
								}
								if (pagePositon == 0) {
									return;
								}
								// Scrolls back to the start index, starts then pauses its player,
								// and resets videoId to that video.
								pagePositon = 1;
								manager.scrollToPositionWithOffset(position,0);
								adapter.startPlayer(position);
								manager.setStackFromEnd(true);
								videoId = String.valueOf(list.get(position).getVideo().getId());
								//之后同518一样执行暂停
								try {
									adapter.onPause();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						}
					}
				});
	}
}
