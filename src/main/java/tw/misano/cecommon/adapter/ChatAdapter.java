/*
 * Shows one conversation in a RecyclerView. The constructor loads the partner's stored messages
 * once from SessionManager, and each row is then mapped to a view type and bound to a matching
 * holder. Unless the partner id is 1, the list is framed by a profile card at position 0 and a
 * status hint row at the end, so message index equals position minus 1. Binding branches on sender
 * and content type: text, photo (private ones as local blurred drawables), audio that is
 * downloaded and then played, question JSON, and match-rate replies. Subclasses handle profile
 * clicks and the VIP prompt, and may hook the contact text, the say-hi button and the moment after
 * a say-hi.
 */
package tw.misano.cecommon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Date;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.data.AnswerSubmission;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.CoreEnums.DBReaded;
import tw.misano.cecommon.data.CoreEnums.Gender;
import tw.misano.cecommon.data.CoreEnums.MessageBehaviorType;
import tw.misano.cecommon.data.CoreEnums.MessageContentType;
import tw.misano.cecommon.data.CoreEnums.SessionStatus;
import tw.misano.cecommon.data.CoreEnums.VipLevel;
import tw.misano.cecommon.data.MatchRateResult;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.ui.activity.chat.BaseChatActivity;
import tw.misano.cecommon.ui.activity.photo.PhotoViewerActivity;
import tw.misano.cecommon.ui.activity.question.MatchRateActivity;
import tw.misano.cecommon.ui.activity.question.AnswerMultiQuestionActivity;
import tw.misano.cecommon.ui.activity.question.ViewAnswerActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.JsonUtils;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.SoundUtils;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;

/**
 * 聊天界面Adapter
 */
public abstract class ChatAdapter extends RecyclerView.Adapter {
	private static final String TAG = ChatAdapter.class.getSimpleName();

	/**
	 * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder; each value must stay distinct or two row kinds would share one holder
	 * class.
	 */
	private final int TYPE_PROFILE_CARD = 0;

	private final int TYPE_TEXT_LEFT = 1;
	private final int TYPE_PHOTO_LEFT = 2;
	private final int TYPE_AUDIO_LEFT = 3;
	private final int TYPE_QUESTION_LEFT = 4;

	private final int TYPE_TEXT_RIGHT = 5;
	private final int TYPE_PHOTO_RIGHT = 6;
	private final int TYPE_AUDIO_RIGHT = 7;
	private final int TYPE_QUESTION_RIGHT = 8;

	private final int TYPE_REPLY = 9;
	private final int TYPE_HINT = 10;

	/**
	 * The same object is stored as context; activity is needed for runOnUiThread, the window,
	 * startActivityForResult and transitions.
	 */
	protected Activity activity;
	private Context context;

	/**
	 * The adapter's only row source. getMessages hands out this same reference, so changes made
	 * through it show up on the next bind.
	 */
	private List<ChatMessage> messages; // data

	private long currentUserId;
	protected long userId; // ID of user who talking to.
	private String myIconUrl;
	private String partnerIconUrl;
	private MemberProfile profile; // profile of user who talking to.

	/**
	 * One listener is shared by every partner avatar and by the profile card content view. It
	 * reads the profile field when clicked, not when attached.
	 */
	private View.OnClickListener profileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onProfileClicked(profile);
		}
	};

	/**
	 * 打开聊天对象资料
	 * @param profile 聊天对象资料
	 */
	protected abstract void onProfileClicked(MemberProfile profile);

	/**
	 * 表头内容
	 * @param contactWay 联系方式
	 */
	protected void onBindHeaderText(TextView contactWay) {
	}

	/**
	 * Called at the end of bindProfileCard, after the say-hi button's visibility is set, so an
	 * override can change that visibility again.
	 */
	protected void onBindStatusView(TextView sayHiButton) {
	}

	/**
	 * Called by the profile card after SessionManager.sayHi has been invoked for the partner.
	 */
	protected void onSayHiSent() {

	}

	/**
	 * VIP 等级提醒
	 */
	protected abstract void onVipRequired();

	/**
	 * Reads the current user's id and icon, then the partner id from profile.Id, then loads the
	 * partner's messages with arguments 1 and 100. Finally it calls markChatRead, so opening the
	 * adapter touches the session state once.
	 */
	public ChatAdapter(BaseActivity activity, MemberProfile profile) {
		this.activity = activity;
		this.context = activity;
		this.currentUserId = CurrentUser.getUserId();
		this.myIconUrl = CurrentUser.getUserInfo().IconUrl;
		this.userId = profile.Id;
		this.messages = SessionManager.getInstance().getMessages(this.userId, 1, 100);

		// If reading the partner icon throws, the icon URL falls back to an empty string.
		try {
			this.profile = profile;
			this.partnerIconUrl = this.profile.IconUrl;
		} catch (Exception e) {
			this.partnerIconUrl = "";
		}

		markChatRead();
	}

	/**
	 * Adds the profile card and hint rows for any partner id other than 1. Example: 5 messages
	 * give 7 rows, with position 0 the card, 1 to 5 the messages and 6 the hint.
	 */
	@Override
	public int getItemCount() {
		int size = messages.size();
		if (userId != 1) {
			size += 2; // 头部 hintCard
		}

		return size;
	}

	/**
	 * Adapter使用此方法决定要创建哪一种ViewHolder
	 *
	 * @param position 信息的位置
	 * @return TYPE
	 */
	@Override
	public int getItemViewType(int position) {
		// The card and hint checks must come before the list lookup, since those positions have no
		// message. With no messages and a partner id other than 1, the count is 2: position 0 is
		// the card and position 1 is the hint.
		ChatMessage message;
		if (userId == 1) {
			message = messages.get(position);
		} else if (position == 0) { // 名片 hintCard
			return TYPE_PROFILE_CARD;
		} else if (position == getItemCount() - 1) {
			// show reply hint
			return TYPE_HINT;
		} else {
			message = messages.get(position - 1);
		}

		// Match-rate answers are checked before the sender, so both sides' answers get the same
		// centred reply row.
		MessageContentType contentType = MessageContentType.valueOf(message.ContentType);
		if (contentType == MessageContentType.MultiQuestionAnswerJson) {
			return TYPE_REPLY;
		}

		// Side is decided by comparing the sender with the current user's id: own messages on the
		// right, the partner's on the left.
		if (message.UserId == currentUserId) {
			// Right
			if (contentType == MessageContentType.Txt) {
				return TYPE_TEXT_RIGHT;
			} else if (contentType == MessageContentType.Photo || contentType == MessageContentType.Private) {
				return TYPE_PHOTO_RIGHT;
			} else if (contentType == MessageContentType.Recording) {
				return TYPE_AUDIO_RIGHT;
			} else if (contentType == MessageContentType.SingleQuestionJson || contentType == MessageContentType.MultiQuestionJson) {
				return TYPE_QUESTION_RIGHT;
			}
		} else {
			// Left
			if (contentType == MessageContentType.Txt) {
				return TYPE_TEXT_LEFT;
			} else if (contentType == MessageContentType.Photo || contentType == MessageContentType.Private) {
				return TYPE_PHOTO_LEFT;
			} else if (contentType == MessageContentType.Recording) {
				return TYPE_AUDIO_LEFT;
			} else if (contentType == MessageContentType.SingleQuestionJson || contentType == MessageContentType.MultiQuestionJson) {
				return TYPE_QUESTION_LEFT;
			}
		}

		// Any content type not matched above, own or not, falls back to a left text row.
		return TYPE_TEXT_LEFT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		RecyclerView.ViewHolder holder = null;

		switch (type) {
			case TYPE_PROFILE_CARD:
				// 名片 hintCard
				holder = new ProfileCardHolder(View.inflate(context, ResourceIds.Layout.wvcddeflzfzz, null));
				break;

			case TYPE_TEXT_LEFT:
				// Left
				holder = new TextHolder(View.inflate(context, ResourceIds.Layout.hjiothftkvuv, null));
				break;

			case TYPE_PHOTO_LEFT:
				holder = new PhotoHolder(View.inflate(context, ResourceIds.Layout.ccsfvjgugekx, null));
				break;

			case TYPE_AUDIO_LEFT:
				holder = new AudioHolder(View.inflate(context, ResourceIds.Layout.agvmfcvfyaav, null));
				break;

			case TYPE_QUESTION_LEFT:
				holder = new QuestionHolder(View.inflate(context, ResourceIds.Layout.idnwkmmxmjed, null));
				break;

			case TYPE_TEXT_RIGHT:
				// Right
				holder = new TextHolder(View.inflate(context, ResourceIds.Layout.mvrnowmnkaob, null));
				break;

			case TYPE_PHOTO_RIGHT:
				holder = new PhotoHolder(View.inflate(context, ResourceIds.Layout.nhmzlnabssbi, null));
				break;

			case TYPE_AUDIO_RIGHT:
				holder = new AudioHolder(View.inflate(context, ResourceIds.Layout.dwncdptldivl, null));
				break;

			case TYPE_QUESTION_RIGHT:
				holder = new QuestionHolder(View.inflate(context, ResourceIds.Layout.culidblfihqz, null));
				break;

			case TYPE_REPLY:
				holder = new ReplyHintHolder(View.inflate(context, ResourceIds.Layout.kfumjnwrjoxx, null));
				break;

			case TYPE_HINT:
				holder = new HintHolder(View.inflate(context, ResourceIds.Layout.ylrfvorrqaxj, null));
				break;

		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Uses the same position offset as getItemViewType. The card and hint rows get an empty
		// ChatMessage, which their binders never read.
		ChatMessage message;
		if (userId == 1) {
			message = messages.get(position);
		} else if (position == 0 || position == getItemCount() - 1) {
			message = new ChatMessage();
		} else {
			message = messages.get(position - 1);
		}

		switch (getItemViewType(position)) {
			case TYPE_PROFILE_CARD:
				bindProfileCard(holder);
				break;

			case TYPE_TEXT_LEFT:
				// Left
				final TextHolder textHolder = (TextHolder) holder;
				// loadPartnerAvatar also attaches the profile click listener. The following
				// displayImage call on the same view uses the placeholder options.
				loadPartnerAvatar(textHolder.headIcon);
				textHolder.contentText.setText(message.Content);
				textHolder.timeText.setText(formatTime(message.Time));
				ImageLoader.getInstance().displayImage(partnerIconUrl, textHolder.headIcon, DisplayOptions.placeholderOptions);
				break;

			case TYPE_PHOTO_LEFT:
				final PhotoHolder photoHolder = (PhotoHolder) holder;
				loadPartnerAvatar(photoHolder.headIcon);
				photoHolder.timeText.setText(formatTime(message.Time));

				// Copied into a final local so the anonymous click listener can capture it.
				final ChatMessage message1 = message;
				photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openPhotoViewer(photoHolder.photoView, message1);
					}
				});

				// Private photos are never loaded from the network. A local drawable is picked by
				// name with suffix MessageId % 5, so message 12 gets suffix 2. The female set is
				// used when the partner's gender is Female; otherwise the male set is used.
				if (message.ContentType == MessageContentType.Private.val()) {
					String drawName = "chat_blur_male_" + ((message.MessageId % 5));
					int resId = UiUtils.getDrawableResource(context, drawName);
					if (profile.Gender == Gender.Female.val()) {
						drawName = "chat_blur_" + ((message.MessageId % 5));
						resId = UiUtils.getDrawableResource(context, drawName);
					}

					photoHolder.photoView.setImageResource(resId);
				} else if (message.ContentType == MessageContentType.Photo.val()) {
					ImageLoader.getInstance().displayImage(message.Content, photoHolder.photoView, DisplayOptions.plainOptions);
				}

				break;

			case TYPE_AUDIO_LEFT:
				final AudioHolder audioHolder = (AudioHolder) holder;
				loadPartnerAvatar(audioHolder.headIcon);
				audioHolder.timeText.setText(formatTime(message.Time));
				// The unread dot shows only for incoming recordings. It is hidden again when
				// playback starts.
				if (message.Readed == DBReaded.NotRead) {
					audioHolder.readStatusIcon.setVisibility(View.VISIBLE);
				} else {
					audioHolder.readStatusIcon.setVisibility(View.INVISIBLE);
				}

				final ChatMessage message2 = message;
				// The download callback may arrive off the main thread, so all view updates are
				// posted through runOnUiThread. A failed download is ignored and leaves the row
				// without a duration. A holder rebound to another row meanwhile is left to that row.
				ServerClient.downloadFile(message.Content, new ResponseCallback<String>() {
					@Override
					public void onSuccess(final String audioPath) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (audioHolder.getAdapterPosition() != position) {
									return;
								}
								try {
									// Integer division by 1000 drops the remainder, so a duration
									// of 4500 shows as 4'. If reading the duration throws, the
									// duration view is hidden instead.
									audioHolder.durationText.setText(SoundUtils.getAudioDuration(context, audioPath) / 1000 + "'");
								} catch (Exception e) {
									audioHolder.durationText.setVisibility(View.INVISIBLE);
								}

								audioHolder.audioPlayer.play(audioPath, true);
								audioHolder.audioPlayer.setAudioAnimBackgroundRes(ResourceIds.Drawable.xwoekxgekzzv);
								audioHolder.audioPlayer.setPlayAnimation(true);
							}
						});
					}

					@Override
					public void onFailure(Request request, Response response, Exception ex) {
					}
				}, null);

				// Starting playback hides the dot and records the message as read in
				// SessionManager, using the sender id and message id captured in message2.
				audioHolder.audioPlayer.setAudioStatusListener(new AudioPlayerView.AudioStatusListener() {
					@Override
					public void onPlayStart() {
						audioHolder.readStatusIcon.setVisibility(View.INVISIBLE);
						SessionManager.getInstance().markMessageRead(message2.UserId, message2.MessageId);
					}

					@Override
					public void onPlayPause() {
					}

					@Override
					public void onPlayStop() {
					}
				});
				break;

			case TYPE_QUESTION_LEFT:
				final QuestionHolder questionHolder = (QuestionHolder) holder;
				loadPartnerAvatar(questionHolder.headIcon);
				questionHolder.timeText.setText(formatTime(message.Time));

				// Only the first entry of Questions is used. Its title comes from QuestionCache
				// and is null when the question is not cached. An unparsable body leaves the row's
				// previous content in place.
				if (message.ContentType == MessageContentType.SingleQuestionJson.val()) {
					AnswerSubmission info = JsonUtils.fromJson(message.Content, new TypeToken<AnswerSubmission>() {
					});
					if (info != null) {
						SurveyQuestion question = QuestionCache.getQuestion(info.Questions.get(0).QuestionId);
						questionHolder.hintText.setVisibility(View.GONE);
						questionHolder.contentText.setText(question == null ? null : question.QuestionTitle);
					}
				} else if (message.ContentType == MessageContentType.MultiQuestionJson.val()) {
					// Multi-question rows go through bindQuestionHolder, which makes the hint text
					// visible and clickable.
					bindQuestionHolder(holder, message, ResourceIds.Strings.laeuexlyugkq);
				}

				break;

			case TYPE_TEXT_RIGHT:
				// Right
				final TextHolder rightTextHolder = (TextHolder) holder;
				loadMyAvatar(rightTextHolder.headIcon);
				rightTextHolder.contentText.setText(message.Content);
				rightTextHolder.timeText.setText(formatTime(message.Time));
				ImageLoader.getInstance().displayImage(myIconUrl, rightTextHolder.headIcon, DisplayOptions.fallbackOptions);
				break;

			case TYPE_PHOTO_RIGHT:
				final PhotoHolder rightPhotoHolder = (PhotoHolder) holder;
				loadMyAvatar(rightPhotoHolder.headIcon);
				rightPhotoHolder.timeText.setText(formatTime(message.Time));

				final ChatMessage message3 = message;
				rightPhotoHolder.photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openPhotoViewer(rightPhotoHolder.photoView, message3);
					}
				});

				if (message.ContentType == MessageContentType.Private.val()) {
					String drawName = "chat_blur_male_" + ((message.MessageId % 5));
					int resId = UiUtils.getDrawableResource(context, drawName);
					// For own private photos, the blur set follows the current user's gender
					// rather than the partner's.
					if (CurrentUser.getGender() == Gender.Female) {
						drawName = "chat_blur_" + ((message.MessageId % 5));
						resId = UiUtils.getDrawableResource(context, drawName);
					}

					rightPhotoHolder.photoView.setImageResource(resId);
				} else if (message.ContentType == MessageContentType.Photo.val()) {
					ImageLoader.getInstance().displayImage(message.Content, rightPhotoHolder.photoView, DisplayOptions.fallbackOptions);
				}

				break;

			case TYPE_AUDIO_RIGHT:
				final AudioHolder rightAudioHolder = (AudioHolder) holder;
				loadMyAvatar(rightAudioHolder.headIcon);
				rightAudioHolder.timeText.setText(formatTime(message.Time));
				// Own recordings never show the unread dot. The dot is hidden explicitly because
				// the holder may have been bound to an unread left row before.
				rightAudioHolder.readStatusIcon.setVisibility(View.INVISIBLE);

				ServerClient.downloadFile(message.Content, new ResponseCallback<String>() {
					@Override
					public void onSuccess(final String audioPath) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (rightAudioHolder.getAdapterPosition() != position) {
									return;
								}
								rightAudioHolder.durationText.setText(SoundUtils.getAudioDuration(context, audioPath) / 1000 + "'");
								rightAudioHolder.audioPlayer.play(audioPath, true);
								rightAudioHolder.audioPlayer.setAudioAnimBackgroundRes(ResourceIds.Drawable.buzmeiupjnym);
								rightAudioHolder.audioPlayer.setPlayAnimation(true);
							}
						});
					}

					@Override
					public void onFailure(Request request, Response response, Exception ex) {
					}
				}, null);
				break;

			case TYPE_QUESTION_RIGHT:
				final QuestionHolder rightQuestionHolder = (QuestionHolder) holder;
				loadMyAvatar(rightQuestionHolder.headIcon);

				// For a single question, the time is set only when the JSON parses. For a multi
				// question, it is always set.
				if (message.ContentType == MessageContentType.SingleQuestionJson.val()) {
					AnswerSubmission info = JsonUtils.fromJson(message.Content, new TypeToken<AnswerSubmission>() {
					});
					if (info != null) {
						SurveyQuestion question = QuestionCache.getQuestion(info.Questions.get(0).QuestionId);
						rightQuestionHolder.timeText.setText(formatTime(message.Time));
						rightQuestionHolder.hintText.setVisibility(View.GONE);
						rightQuestionHolder.contentText.setText(question == null ? null : question.QuestionTitle);
					}
				} else if (message.ContentType == MessageContentType.MultiQuestionJson.val()) {
					rightQuestionHolder.timeText.setText(formatTime(message.Time));
					bindQuestionHolder(holder, message, ResourceIds.Strings.xowygnpntwfg);
				}

				break;

			case TYPE_REPLY:
				bindReplyHolder(holder, message); // 被匹配者收到的条件回复提示
				break;

			case TYPE_HINT:
				bindHintHolder(holder);
				break;

		}
	}

	/**
	 * datas
	 *
	 * @return messages
	 */
	public List<ChatMessage> getMessages() {
		// Returns the live list the adapter draws from. Callers that change it must notify the
		// adapter, as RecyclerView requires.
		return messages;
	}

	/**
	 * 读聊天对象头像
	 */
	private void loadPartnerAvatar(ImageView headIcon) {
		ImageLoader.getInstance().displayImage(partnerIconUrl, headIcon, DisplayOptions.defaultImageOptions);

		// user 1 gets no profile click
		if (userId != 1L) {
			headIcon.setOnClickListener(profileClickListener);
		}
	}

	/**
	 * 读自己头像
	 */
	private void loadMyAvatar(ImageView headIcon) {
		// Unlike loadPartnerAvatar, no click listener is attached to the user's own avatar.
		ImageLoader.getInstance().displayImage(myIconUrl, headIcon, DisplayOptions.defaultImageOptions);
	}

	/**
	 * 时间格式
	 */
	private String formatTime(Date time) {
		return DateUtils.formatMonthDayTime(time);
	}

	/**
	 * When the session status equals OtherReaded, a fixed string replaces desc. Either way the
	 * view is made visible. The session is dereferenced directly.
	 */
	private void setSessionStatusText(BlockedUser currentUserSession, TextView textView, String desc) {
		if (currentUserSession.SessionStatus == SessionStatus.OtherReaded.val()) {
			textView.setText(ResourceIds.Strings.leeydtixuxwo);
		} else {
			textView.setText(desc);
		}

		textView.setVisibility(View.VISIBLE);
	}

	private void setFormattedText(TextView textView, int res, String text) {
		// res must be a format string with one argument, filled with text.
		textView.setText(context.getString(res, text));
	}

	/**
	 * The last message comes from SessionManager, not from the adapter's list. The session is
	 * looked up under Chat first, then SayHiChat. When the last message is the user's own, a
	 * status text is shown. When it is the partner's, only a single question shows a hint. With no
	 * last message, the hint row is hidden.
	 */
	private void bindHintHolder(RecyclerView.ViewHolder holder) {
		final ChatMessage lastMessage = getLastMessage();
		TextView hintTextView = ((HintHolder) holder).hintText;

		BlockedUser currentUserSession = SessionManager.getInstance().getSession(MessageBehaviorType.Chat, userId);
		if (currentUserSession == null) {
			currentUserSession = SessionManager.getInstance().getSession(MessageBehaviorType.SayHiChat, userId);
		}

		if (lastMessage != null) {
			int contentType = lastMessage.ContentType;

			if (lastMessage.UserId == currentUserId) {
				// Content types numbered below 10 share the generic status hint. Three marker
				// substrings are removed from the resource text before it is shown.
				if (contentType < 10) {
					String statusHint = context.getString(ResourceIds.Strings.agsthbaauujz);
					setSessionStatusText(currentUserSession, hintTextView, statusHint.replace("lrnooqvjvgfl", "")
							.replace("yokshbbuqpld", "").replace("beixcchitbze", ""));
				} else if (contentType == MessageContentType.SingleQuestionJson.val()) {
					hintTextView.setText(ResourceIds.Strings.okpthzgeadtw);
					hintTextView.setVisibility(View.VISIBLE);
				} else if (contentType == MessageContentType.MultiQuestionJson.val()) {
					setSessionStatusText(currentUserSession, hintTextView, context.getString(ResourceIds.Strings.okpthzgeadtw));
					hintTextView.setVisibility(View.VISIBLE);
				} else if (contentType == MessageContentType.MultiQuestionAnswerJson.val()) {
					String statusHint = context.getString(ResourceIds.Strings.agsthbaauujz);
					setSessionStatusText(currentUserSession, hintTextView, statusHint.replace("lrnooqvjvgfl", "")
							.replace("yokshbbuqpld", "").replace("beixcchitbze", ""));
				}
			} else {
				// For the partner's last message, only a single question keeps the hint visible;
				// every other listed type hides it.
				if (contentType < 10) {
					hintTextView.setVisibility(View.GONE);
				} else if (contentType == MessageContentType.SingleQuestionJson.val()) {
					hintTextView.setText(ResourceIds.Strings.dafxgdbeluix);
					hintTextView.setVisibility(View.VISIBLE);
				} else if (contentType == MessageContentType.MultiQuestionJson.val()) {
					hintTextView.setVisibility(View.GONE);
				} else if (contentType == MessageContentType.MultiQuestionAnswerJson.val()) {
					hintTextView.setVisibility(View.GONE);
				}
			}
		} else {
			hintTextView.setVisibility(View.GONE);
		}
	}

	private void openPhotoViewer(View photoView, ChatMessage message2) {
		// Below DiamondVip, only plain Photo messages open. Any other content, such as Private,
		// triggers onVipRequired instead.
		if (CurrentUser.getUserInfo().VipLevel < VipLevel.DiamondVip.val() && (message2.ContentType != MessageContentType.Photo.val())) {
			onVipRequired();
			return;
		}

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusHeight = frame.top;

		int[] location = new int[2];
		// The image's on-screen position and size are passed along with its URL, keyed by the
		// INTENT_IMAGE_* extras.
		photoView.getLocationOnScreen(location);

		int width = photoView.getWidth();
		int height = photoView.getHeight();

		Bundle bundle = new Bundle();
		bundle.putString("INTENT_IMAGE_URL_TAG", message2.Content);
		bundle.putInt("INTENT_IMAGE_X_TAG", location[0]);
		bundle.putInt("INTENT_IMAGE_Y_TAG", location[1]);
		bundle.putInt("INTENT_IMAGE_W_TAG", width);
		bundle.putInt("INTENT_IMAGE_H_TAG", height);

		Intent intent = new Intent(activity, PhotoViewerActivity.class);
		intent.putExtras(bundle);

		activity.startActivity(intent);
		// Zero animation resources turn off the default window transition for the viewer.
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * 评分通知点击提示进行阅读
	 */
	private void bindReplyHolder(RecyclerView.ViewHolder holder, final ChatMessage message) {
		// The hint text differs depending on whether the current user sent the answer. The click
		// handler captures the message, so a rebound holder gets a new listener.
		final ReplyHintHolder replyHolder = (ReplyHintHolder) holder;
		replyHolder.timeText.setText(formatTime(message.Time));

		if (message.UserId == CurrentUser.getUserId()) {
			replyHolder.hintText.setText(ResourceIds.Strings.gbcabntisnot);
		} else {
			replyHolder.hintText.setText(ResourceIds.Strings.susbsezgkkid);
		}

		replyHolder.hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The JSON is parsed only on click; an unparsable one opens nothing. The question
				// text is looked up among the loaded messages by QuestionMessageId, and is empty if
				// that message is not in the list.
				MatchRateResult result = JsonUtils.fromJson(message.Content, new TypeToken<MatchRateResult>() {
				});
				if (result == null) {
					return;
				}

				String description = findMessageContent(result.QuestionMessageId);
				Intent intent = MatchRateActivity.createIntent(context, partnerIconUrl, description, message.Content);
				// The answer's sender id goes with the intent as AnswerUserId.
				intent.putExtra("AnswerUserId", message.UserId);
				ChatAdapter.this.context.startActivity(intent);
			}
		});
	}

	/**
	 * Scans the messages list for match-rate answers, parsing each one's JSON. It returns the raw
	 * JSON of the first whose QuestionMessageId matches, or "" if none matches or none parses.
	 */
	private String findAnswerJson(long questionMessageId) {
		for (ChatMessage m : messages) {
			if (m.ContentType != MessageContentType.MultiQuestionAnswerJson.val()) {
				continue;
			}

			MatchRateResult result = JsonUtils.fromJson(m.Content, new TypeToken<MatchRateResult>() {
			});

			if (result != null && result.QuestionMessageId == questionMessageId) {
				return m.Content;
			}
		}

		return "";
	}

	/**
	 * Linear scan by MessageId. It returns "" when the message is not in the loaded list.
	 */
	private String findMessageContent(long messageId) {
		for (ChatMessage m : messages) {
			if (m.MessageId == messageId) {
				return m.Content;
			}
		}

		return "";
	}

	/**
	 * Fills the card from the profile field: small and large avatars, summary text and four
	 * contact lines. The say-hi button shows only while the message list is empty, then the status
	 * hook runs.
	 */
	private void bindProfileCard(RecyclerView.ViewHolder holder) {
		final ProfileCardHolder profileCard = (ProfileCardHolder) holder;

		ImageLoader.getInstance().displayImage(partnerIconUrl, profileCard.headView, DisplayOptions.placeholderOptions);
		ImageLoader.getInstance().displayImage(profile.BigIconUrl, profileCard.bigHeadIcon, buildAvatarOptions(Gender.valueOf(profile.Gender)));

		profileCard.profileText.setText(ProfileOptions.formatProfileSummary(profile));
		bindContactText(profileCard.contactWay1, profile.ContactA, ResourceIds.Strings.dbczvffhbzgb);
		bindContactText(profileCard.contactWay2, profile.ContactB, ResourceIds.Strings.mcllrspgnnke);
		bindContactText(profileCard.contactWay3, profile.ContactC, ResourceIds.Strings.yrcwqxalxruo);
		bindContactText(profileCard.contactWay4, profile.ContactOther, ResourceIds.Strings.lgqjaszfbzmf);

		if (this.messages.isEmpty()) {
			profileCard.sayHiButton.setVisibility(View.VISIBLE);
		} else {
			profileCard.sayHiButton.setVisibility(View.GONE);
		}

		onBindStatusView(profileCard.sayHiButton);
	}

	/**
	 * Any gender other than Male gets the second drawable for both loading and failure. RGB_565
	 * uses 2 bytes per pixel, not the 4 used by ARGB_8888.
	 */
	private DisplayImageOptions buildAvatarOptions(Gender gender) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(gender == Gender.Male ? ResourceIds.Drawable.myjylbkrfgek : ResourceIds.Drawable.kojplrhqsdtz)
				.showImageOnFail(gender == Gender.Male ? ResourceIds.Drawable.myjylbkrfgek : ResourceIds.Drawable.kojplrhqsdtz)
				.build();
	}

	/**
	 * DiamondVip and above see the real contact. If the contact is placeholder text, a fixed
	 * string is shown in its place. Other users see a fixed string with three marker substrings
	 * removed. The header hook runs once for each of the four lines.
	 */
	private void bindContactText(TextView textView, String contactInfo, int format) {
		if (CurrentUser.getUserInfo().VipLevel >= VipLevel.DiamondVip.val()) {
			if (StringUtils.isPlaceholderText(contactInfo)) {
				setFormattedText(textView, format, context.getString(ResourceIds.Strings.otqoepkyfuin));
			} else {
				setFormattedText(textView, format, contactInfo);
			}
		} else {
			String borrow = context.getString(ResourceIds.Strings.zculeynuodev);
			borrow = borrow.replace("coeiweejemlj", "");
			borrow = borrow.replace("vbuiikichjwh", "");
			borrow = borrow.replace("ehdelleefhgw", "");

			setFormattedText(textView, format, borrow);
		}

		onBindHeaderText(textView);
	}

	/**
	 * Body text comes from the parsed Content, with a fixed string when parsing fails or Content
	 * is blank. Clicks do nothing unless the current user is the recipient.
	 */
	private void bindQuestionHolder(RecyclerView.ViewHolder holder, final ChatMessage message, int hintDesc) {
		QuestionHolder questionHolder = (QuestionHolder) holder;
		AnswerSubmission answerInfo = JsonUtils.fromJson(message.Content, new TypeToken<AnswerSubmission>() {
		});

		if (answerInfo == null || StringUtils.isBlank(answerInfo.Content)) {
			questionHolder.contentText.setText(ResourceIds.Strings.whtyomntpgtc);
		} else {
			questionHolder.contentText.setText(answerInfo.Content);
		}

		questionHolder.hintText.setVisibility(View.VISIBLE);
		questionHolder.hintText.setText(hintDesc);
		questionHolder.hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (message.ToUserId != currentUserId) {
					return;
				}

				// A read question opens the answer view. An unread one opens the answering screen
				// for a result, with MULTI_QUESTION_REQUEST_CODE, so the hosting activity receives
				// the outcome.
				if (message.Readed == DBReaded.Readed) {
					openQuestionDetail(message);
				} else {
					Intent intent = new Intent(activity, AnswerMultiQuestionActivity.class);
					intent.putExtra("QuestionMessage", message.Content);
					intent.putExtra("myAnswerView", partnerIconUrl);
					intent.putExtra("MessageId", message.MessageId);
					intent.putExtra("UserId", userId);
					activity.startActivityForResult(intent, BaseChatActivity.MULTI_QUESTION_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * Finds the matching answer JSON by this message's id among the loaded messages. If no answer
	 * is loaded, it passes "".
	 */
	private void openQuestionDetail(ChatMessage message) {
		Intent intent = new Intent(context, ViewAnswerActivity.class);
		intent.putExtra("ChatUserHead", partnerIconUrl);
		intent.putExtra("QuestionMessage", message.Content);
		intent.putExtra("AnswerMessageJson", findAnswerJson(message.MessageId));
		context.startActivity(intent);
	}

	/**
	 * mark read status
	 */
	private void markChatRead() {
		// Delegates entirely to SessionManager. The constructor calls it once.
		SessionManager.getInstance().getUserInfo(userId, true);
	}

	private ChatMessage getLastMessage() {
		return SessionManager.getInstance().getLatestMessage(userId);
	}

	/**
	 * Used by both text layouts, so both must contain these three ids or the fields stay null.
	 */
	private class TextHolder extends RecyclerView.ViewHolder {
		RoundedImageView headIcon;
		TextView timeText;
		TextView contentText;

		public TextHolder(View view) {
			super(view);
			headIcon = (RoundedImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_head_icon);
			timeText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time);
			contentText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_text);
		}
	}

	private class PhotoHolder extends RecyclerView.ViewHolder {
		RoundedImageView headIcon;
		TextView timeText;
		ImageView photoView;

		private PhotoHolder(View view) {
			super(view);
			headIcon = (RoundedImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_head_icon);
			timeText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time);
			photoView = (ImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_photo);
		}
	}

	/**
	 * readStatusIcon and durationText are set on every bind or by the download callback, so
	 * recycled holders do not keep stale values except where the download fails.
	 */
	private class AudioHolder extends RecyclerView.ViewHolder {
		RoundedImageView headIcon;
		TextView timeText;
		AudioPlayerView audioPlayer;
		ImageView readStatusIcon;
		TextView durationText;

		private AudioHolder(View view) {
			super(view);
			headIcon = (RoundedImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_head_icon);
			timeText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time);
			audioPlayer = (AudioPlayerView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_audio_player);
			readStatusIcon = (ImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_recording_read_statue);
			durationText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_recording_duration);
		}
	}

	private class QuestionHolder extends RecyclerView.ViewHolder {
		RoundedImageView headIcon;
		TextView timeText;
		TextView contentText;
		TextView hintText;

		private QuestionHolder(View view) {
			super(view);
			headIcon = (RoundedImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_head_icon);
			timeText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time);
			contentText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_text);
			hintText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_hint_text_view);
		}
	}

	private class ReplyHintHolder extends RecyclerView.ViewHolder {
		TextView timeText;
		TextView hintText;

		public ReplyHintHolder(View view) {
			super(view);
			timeText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time);
			hintText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_hint_text_view);
		}
	}

	private class HintHolder extends RecyclerView.ViewHolder {
		TextView hintText;

		private HintHolder(View view) {
			super(view);
			hintText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_v2_hint_text_view);
		}
	}

	/**
	 * Clicking the card content opens the profile through the shared listener. The say-hi button
	 * is handled in onClick below.
	 */
	private class ProfileCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RoundedImageView headView;
		ImageView bigHeadIcon;
		TextView profileText;
		TextView contactWay1;
		TextView contactWay2;
		TextView contactWay3;
		TextView contactWay4;

		TextView sayHiButton;
		View contentView;

		private ProfileCardHolder(View view) {
			super(view);
			headView = (RoundedImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_head);
			bigHeadIcon = (ImageView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_big_head_icon);
			profileText = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_profile_text_view);
			contactWay1 = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_contact_way_1);
			contactWay2 = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_contact_way_2);
			contactWay3 = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_contact_way_3);
			contactWay4 = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_chat_profile_card_contact_way_4);

			sayHiButton = (TextView) view.findViewById(ResourceIds.Id.chat_say_hi_button);
			contentView = view.findViewById(ResourceIds.Id.chat_profile_card_content);

			this.contentView.setOnClickListener(profileClickListener);
			this.sayHiButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Only the say-hi button is routed here. It sends a say-hi for the partner and then
			// calls the subclass hook; its visibility is left unchanged.
			if (view.getId() == ResourceIds.Id.chat_say_hi_button) {
				SessionManager.getInstance().sayHi(profile, true);
				onSayHiSent();
			}
		}
	}
}
