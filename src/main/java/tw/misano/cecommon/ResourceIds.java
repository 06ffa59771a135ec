/*
 * Collects Android resource ids into nested holder classes, one per resource type. Each field
 * copies the field of the same name from the generated R class of this package, so
 * ResourceIds.Strings.cancel and R.string.cancel give the same int. No resource is loaded here.
 * Every value is an id that Resources, Context, LayoutInflater, TypedArray or findViewById turns
 * into the actual string, color, layout, attribute or view. Several resource types are reached
 * through more than one holder: Anim and AnimRes, Drawable, DrawableRes and drawable, Id, Ids and
 * id, Layout, Layouts and layout, and Strings and string. A name listed in two holders reads the
 * same R field in both. Apart from these static fields no state is kept, and no call order is
 * required.
 */
package tw.misano.cecommon;

/**
 * Short names for the generated {@link R} ids used by the cecommon screens.
 */
public final class ResourceIds {

    /**
     * Holds an id from R.anim. Pass it to AnimationUtils.loadAnimation(context,
     * Anim.icon_animation) to get an Animation. The int only names the XML resource, so changing
     * the animation's timing or frames means editing that resource, not this field.
     */
    public static final class Anim {
        /**
         * Reads R.anim.icon_animation directly, so the two expressions give the same int and can
         * be mixed. Renaming or deleting the resource breaks this line when compiling, not at run
         * time.
         */
        public static final int icon_animation = R.anim.icon_animation;
    }

    /**
     * A second holder for R.anim, holding a different entry from Anim. Each anim id listed here
     * sits in only one of the two classes, so code must name the holder that declares it; asking
     * the other holder for it does not compile.
     */
    public static final class AnimRes {
        public static final int utkixnexlpdp = R.anim.utkixnexlpdp;
    }

    /**
     * Ids of boolean resources, not the booleans themselves. Read the flag with
     * getResources().getBoolean(BoolRes.has_faith_ethnicity) before branching. Resource values can
     * differ by configuration qualifier, so the flag must be read at run time against the current
     * Resources.
     */
    public static final class BoolRes {
        /**
         * A resource id is nonzero, so comparing this field with 0 or storing it where a boolean
         * is expected says nothing about the flag. Only getBoolean turns it into true or false.
         */
        public static final int has_faith_ethnicity = R.bool.has_faith_ethnicity;
        public static final int is_height_cm = R.bool.is_height_cm;
        public static final int is_use_body_type = R.bool.is_use_body_type;
    }

    /**
     * Color resource ids. Resolve one with ContextCompat.getColor(context, Colors.white) or
     * Resources.getColor to get the ARGB int. Passing the field straight to setBackgroundColor or
     * Paint.setColor would paint the id's bit pattern as a color, because both parameters are
     * plain ints and the compiler cannot tell them apart.
     */
    public static final class Colors {
        public static final int bsclbehimkhk = R.color.bsclbehimkhk;
        /**
         * A color id like any other here. If a view needs a state list rather than one color, it
         * is read through the same resource lookup; this field does not decide which kind is
         * returned.
         */
        public static final int ce_list_selected_background = R.color.ce_list_selected_background;
        public static final int fjuizxmuekqt = R.color.fjuizxmuekqt;
        public static final int progress_color = R.color.progress_color;
        public static final int question_category_selected = R.color.question_category_selected;
        public static final int title_bar_background = R.color.title_bar_background;
        public static final int white = R.color.white;
    }

    /**
     * Dimension resource id. getDimension returns the value scaled to pixels as a float, and
     * getDimensionPixelSize rounds it to a whole pixel count, at least 1 for a nonzero size.
     */
    public static final class DimenRes {
        /**
         * Worked case: if the entry is declared as 2dp,
         * getDimension(DimenRes.progress_stroke_width) gives 2f on a density-1.0 screen and 6f on
         * a density-3.0 screen. The field itself stays the same id on both.
         */
        public static final int progress_stroke_width = R.dimen.progress_stroke_width;
    }

    /**
     * First of three holders for R.drawable, beside DrawableRes and drawable. The three share no
     * names in this class, so each drawable id must be looked up in the holder that lists it. Load
     * one with ContextCompat.getDrawable or ImageView.setImageResource.
     */
    public static final class Drawable {
        /**
         * Whatever kind of drawable the resource turns out to be, this field only names it. Any
         * animation or state behaviour comes from the object returned by the drawable lookup, not
         * from this int.
         */
        public static final int audio_anim_background = R.drawable.audio_anim_background;
        public static final int buzmeiupjnym = R.drawable.buzmeiupjnym;
        public static final int kojplrhqsdtz = R.drawable.kojplrhqsdtz;
        public static final int myjylbkrfgek = R.drawable.myjylbkrfgek;
        public static final int xwoekxgekzzv = R.drawable.xwoekxgekzzv;
    }

    /**
     * Largest drawable holder. Each entry is an independent id; setImageResource or
     * setBackgroundResource with one of them replaces the view's current drawable.
     */
    public static final class DrawableRes {
        public static final int anhpequyglkn = R.drawable.anhpequyglkn;
        public static final int aqsijlnswruu = R.drawable.aqsijlnswruu;
        public static final int avzmyjvbhlks = R.drawable.avzmyjvbhlks;
        public static final int ce_audio_player_icon = R.drawable.ce_audio_player_icon;
        public static final int ce_chat_keyboard_icon = R.drawable.ce_chat_keyboard_icon;
        public static final int ce_chat_menu_question = R.drawable.ce_chat_menu_question;
        public static final int ce_chat_menu_question_sent = R.drawable.ce_chat_menu_question_sent;
        public static final int ce_chat_send_disabled = R.drawable.ce_chat_send_disabled;
        public static final int ce_chat_send_enabled = R.drawable.ce_chat_send_enabled;
        public static final int ce_chat_voice_icon = R.drawable.ce_chat_voice_icon;
        /**
         * A drawable id, distinct from the color id Colors.ce_list_selected_background. One goes
         * to setBackgroundResource and the other through a color lookup, and both are plain ints,
         * so mixing them compiles and fails only at run time.
         */
        public static final int ce_list_item_background = R.drawable.ce_list_item_background;
        public static final int ce_voice_recording_icon = R.drawable.ce_voice_recording_icon;
        public static final int ce_voice_stopped_icon = R.drawable.ce_voice_stopped_icon;
        public static final int delete_photo_icon = R.drawable.delete_photo_icon;
        public static final int easctiixddak = R.drawable.easctiixddak;
        public static final int eqltzaojjdvl = R.drawable.eqltzaojjdvl;
        public static final int guqnqbwnlqud = R.drawable.guqnqbwnlqud;
        public static final int hndlqdiljqdu = R.drawable.hndlqdiljqdu;
        public static final int image_placeholder = R.drawable.image_placeholder;
        public static final int jurftiupwhlt = R.drawable.jurftiupwhlt;
        /**
         * love_icon_off, love_icon_on and their _version_c partners are four separate ids with
         * nothing linking them here. A view switched between states needs setImageResource with
         * the chosen id on every change.
         */
        public static final int love_icon_off = R.drawable.love_icon_off;
        public static final int love_icon_off_version_c = R.drawable.love_icon_off_version_c;
        public static final int love_icon_on = R.drawable.love_icon_on;
        public static final int love_icon_on_version_c = R.drawable.love_icon_on_version_c;
        public static final int lpqgnssgkczw = R.drawable.lpqgnssgkczw;
        public static final int ltjpmpecvyvd = R.drawable.ltjpmpecvyvd;
        public static final int nmudcicbbjfy = R.drawable.nmudcicbbjfy;
        public static final int qtmibjemrqux = R.drawable.qtmibjemrqux;
        /**
         * question_answered_icon and question_unanswered_icon, like question_group_collapsed and
         * question_group_expanded further down, are unrelated ints. Choosing between each pair is
         * a plain conditional in the caller, with both ids named explicitly.
         */
        public static final int question_answered_icon = R.drawable.question_answered_icon;
        public static final int question_category_item_background = R.drawable.question_category_item_background;
        public static final int question_group_collapsed = R.drawable.question_group_collapsed;
        public static final int question_group_expanded = R.drawable.question_group_expanded;
        public static final int question_unanswered_icon = R.drawable.question_unanswered_icon;
        public static final int qwmqisjiwusb = R.drawable.qwmqisjiwusb;
        public static final int say_hi_icon = R.drawable.say_hi_icon;
        public static final int say_hi_icon_done = R.drawable.say_hi_icon_done;
        public static final int teuadtokfrpg = R.drawable.teuadtokfrpg;
        /**
         * Three distinct ids whose generated values need not be consecutive. To pick one by level,
         * index an array such as {vip_icon_1, vip_icon_2, vip_icon_3} rather than adding an offset
         * to vip_icon_1. Level 2 maps to index 1, which gives vip_icon_2.
         */
        public static final int vip_icon_1 = R.drawable.vip_icon_1;
        public static final int vip_icon_2 = R.drawable.vip_icon_2;
        public static final int vip_icon_3 = R.drawable.vip_icon_3;
        public static final int waxqmwuavclr = R.drawable.waxqmwuavclr;
        public static final int ygiqrezwqzzi = R.drawable.ygiqrezwqzzi;
        public static final int zsmaqvczixbf = R.drawable.zsmaqvczixbf;
        public static final int zxdwkckksajv = R.drawable.zxdwkckksajv;
    }

    /**
     * View ids from R.id for findViewById on an activity or an inflated view. An R.id value is not
     * bound to one layout. findViewById returns null when the current hierarchy has no view with
     * that id, so the id used must belong to the layout actually inflated.
     */
    public static final class Id {
        /**
         * The c_activity_setting_multi_question_ ids share their prefix with
         * Layout.c_activity_setting_multi_question. Nothing in R enforces that match, so moving a
         * view to another layout keeps the id valid in Java but makes the old lookup return null.
         */
        public static final int c_activity_setting_multi_question_categories = R.id.c_activity_setting_multi_question_categories;
        public static final int c_activity_setting_multi_question_list = R.id.c_activity_setting_multi_question_list;
        public static final int c_activity_setting_multi_question_ly_line = R.id.c_activity_setting_multi_question_ly_line;
        public static final int c_activity_setting_multi_question_ly_text = R.id.c_activity_setting_multi_question_ly_text;
        public static final int c_activity_setting_multi_question_my_choice_hint_view = R.id.c_activity_setting_multi_question_my_choice_hint_view;
        public static final int c_activity_setting_multi_question_selected_choice_count = R.id.c_activity_setting_multi_question_selected_choice_count;
        public static final int c_activity_setting_multi_question_title_bar = R.id.c_activity_setting_multi_question_title_bar;
        public static final int c_inflater_question_category_item_icon = R.id.c_inflater_question_category_item_icon;
        public static final int c_inflater_question_category_item_text = R.id.c_inflater_question_category_item_text;
        public static final int c_inflater_question_choice_child_right_icon = R.id.c_inflater_question_choice_child_right_icon;
        public static final int c_inflater_question_choice_child_title_view = R.id.c_inflater_question_choice_child_title_view;
        public static final int c_inflater_question_choice_group_left_icon = R.id.c_inflater_question_choice_group_left_icon;
        public static final int c_inflater_question_choice_group_right_icon = R.id.c_inflater_question_choice_group_right_icon;
        public static final int c_inflater_question_choice_group_title_view = R.id.c_inflater_question_choice_group_title_view;
        /**
         * The ce_activity_answer_multi_question_ ids carry head and content ids for two sides,
         * my_answer and other_answer. Each side's pair must be used together when filling one
         * side's views.
         */
        public static final int ce_activity_answer_multi_question_answer_area = R.id.ce_activity_answer_multi_question_answer_area;
        public static final int ce_activity_answer_multi_question_button = R.id.ce_activity_answer_multi_question_button;
        public static final int ce_activity_answer_multi_question_choice = R.id.ce_activity_answer_multi_question_choice;
        public static final int ce_activity_answer_multi_question_count = R.id.ce_activity_answer_multi_question_count;
        public static final int ce_activity_answer_multi_question_my_answer_content = R.id.ce_activity_answer_multi_question_my_answer_content;
        public static final int ce_activity_answer_multi_question_my_answer_head = R.id.ce_activity_answer_multi_question_my_answer_head;
        public static final int ce_activity_answer_multi_question_other_answer_content = R.id.ce_activity_answer_multi_question_other_answer_content;
        public static final int ce_activity_answer_multi_question_other_answer_head = R.id.ce_activity_answer_multi_question_other_answer_head;
        public static final int ce_activity_answer_multi_question_title = R.id.ce_activity_answer_multi_question_title;
        /**
         * The ce_activity_chat_ ids and the ce_activity_chat_v2_ ids below are separate R.id
         * fields, even where their suffixes look alike, such as recording_voice_view in both sets.
         * A lookup must use the set declared by the layout being shown; Layout lists
         * ce_activity_chat_v2 as a layout.
         */
        public static final int ce_activity_chat_bottom_layout = R.id.ce_activity_chat_bottom_layout;
        public static final int ce_activity_chat_bottom_shadow = R.id.ce_activity_chat_bottom_shadow;
        public static final int ce_activity_chat_emoji_image = R.id.ce_activity_chat_emoji_image;
        public static final int ce_activity_chat_emoji_layout = R.id.ce_activity_chat_emoji_layout;
        public static final int ce_activity_chat_emoji_pager_indicator = R.id.ce_activity_chat_emoji_pager_indicator;
        public static final int ce_activity_chat_emoji_pagers = R.id.ce_activity_chat_emoji_pagers;
        public static final int ce_activity_chat_message_list = R.id.ce_activity_chat_message_list;
        public static final int ce_activity_chat_non_vip_reply_layout = R.id.ce_activity_chat_non_vip_reply_layout;
        public static final int ce_activity_chat_press_recording_button = R.id.ce_activity_chat_press_recording_button;
        public static final int ce_activity_chat_recording_voice_view = R.id.ce_activity_chat_recording_voice_view;
        public static final int ce_activity_chat_send_right_image = R.id.ce_activity_chat_send_right_image;
        public static final int ce_activity_chat_text_input = R.id.ce_activity_chat_text_input;
        public static final int ce_activity_chat_text_input_area = R.id.ce_activity_chat_text_input_area;
        public static final int ce_activity_chat_title_bar = R.id.ce_activity_chat_title_bar;
        public static final int ce_activity_chat_v2_bottom_input_area = R.id.ce_activity_chat_v2_bottom_input_area;
        public static final int ce_activity_chat_v2_bottom_input_edit_text_view = R.id.ce_activity_chat_v2_bottom_input_edit_text_view;
        public static final int ce_activity_chat_v2_bottom_left_icon_view = R.id.ce_activity_chat_v2_bottom_left_icon_view;
        /**
         * Four bottom_menu ids, four bottom_menu_area_item ids and three bottom_menu_lock ids are
         * listed. Code looping over them by position should keep its own arrays, for example
         * {menu_1, menu_2, menu_3, menu_4}, and should not reach a fourth slot in the three-entry
         * lock array.
         */
        public static final int ce_activity_chat_v2_bottom_menu_1 = R.id.ce_activity_chat_v2_bottom_menu_1;
        public static final int ce_activity_chat_v2_bottom_menu_2 = R.id.ce_activity_chat_v2_bottom_menu_2;
        public static final int ce_activity_chat_v2_bottom_menu_3 = R.id.ce_activity_chat_v2_bottom_menu_3;
        public static final int ce_activity_chat_v2_bottom_menu_4 = R.id.ce_activity_chat_v2_bottom_menu_4;
        public static final int ce_activity_chat_v2_bottom_menu_area = R.id.ce_activity_chat_v2_bottom_menu_area;
        public static final int ce_activity_chat_v2_bottom_menu_area_item_1 = R.id.ce_activity_chat_v2_bottom_menu_area_item_1;
        public static final int ce_activity_chat_v2_bottom_menu_area_item_2 = R.id.ce_activity_chat_v2_bottom_menu_area_item_2;
        public static final int ce_activity_chat_v2_bottom_menu_area_item_3 = R.id.ce_activity_chat_v2_bottom_menu_area_item_3;
        public static final int ce_activity_chat_v2_bottom_menu_area_item_4 = R.id.ce_activity_chat_v2_bottom_menu_area_item_4;
        public static final int ce_activity_chat_v2_bottom_menu_lock_1 = R.id.ce_activity_chat_v2_bottom_menu_lock_1;
        public static final int ce_activity_chat_v2_bottom_menu_lock_2 = R.id.ce_activity_chat_v2_bottom_menu_lock_2;
        public static final int ce_activity_chat_v2_bottom_menu_lock_3 = R.id.ce_activity_chat_v2_bottom_menu_lock_3;
        public static final int ce_activity_chat_v2_bottom_press_to_talk_button = R.id.ce_activity_chat_v2_bottom_press_to_talk_button;
        public static final int ce_activity_chat_v2_bottom_send_button_image = R.id.ce_activity_chat_v2_bottom_send_button_image;
        /**
         * The constant repeats the R field name exactly, including recycle_view. Any renamed
         * constant still has to read the field by its real name or the build fails.
         */
        public static final int ce_activity_chat_v2_message_list_recycle_view = R.id.ce_activity_chat_v2_message_list_recycle_view;
        public static final int ce_activity_chat_v2_question_choice_area = R.id.ce_activity_chat_v2_question_choice_area;
        public static final int ce_activity_chat_v2_question_choice_list_view = R.id.ce_activity_chat_v2_question_choice_list_view;
        public static final int ce_activity_chat_v2_recording_voice_view = R.id.ce_activity_chat_v2_recording_voice_view;
        public static final int ce_activity_chat_v2_title_bar_view = R.id.ce_activity_chat_v2_title_bar_view;
        public static final int ce_activity_chat_v2_wait_for_single_question_area = R.id.ce_activity_chat_v2_wait_for_single_question_area;
        public static final int ce_activity_chat_v2_wait_for_single_question_hint_view = R.id.ce_activity_chat_v2_wait_for_single_question_hint_view;
        public static final int ce_activity_chat_vip_reply_layout = R.id.ce_activity_chat_vip_reply_layout;
        public static final int ce_activity_chat_voice_button_icon = R.id.ce_activity_chat_voice_button_icon;
        public static final int ce_activity_chat_voice_button_layout = R.id.ce_activity_chat_voice_button_layout;
        public static final int ce_activity_heart_move_list_view = R.id.ce_activity_heart_move_list_view;
        public static final int ce_activity_match_rate_bottom_layout = R.id.ce_activity_match_rate_bottom_layout;
        public static final int ce_activity_match_rate_chat_user_head = R.id.ce_activity_match_rate_chat_user_head;
        public static final int ce_activity_match_rate_my_head = R.id.ce_activity_match_rate_my_head;
        public static final int ce_activity_match_rate_to_write_message_button = R.id.ce_activity_match_rate_to_write_message_button;
        public static final int ce_activity_match_rate_view = R.id.ce_activity_match_rate_view;
        public static final int ce_activity_match_rate_view_answer = R.id.ce_activity_match_rate_view_answer;
        public static final int ce_activity_my_body_show_list = R.id.ce_activity_my_body_show_list;
        public static final int ce_activity_my_body_show_title_bar = R.id.ce_activity_my_body_show_title_bar;
        public static final int ce_activity_right_button_layout = R.id.ce_activity_right_button_layout;
        public static final int ce_activity_term_content = R.id.ce_activity_term_content;
        public static final int ce_activity_term_title_bar = R.id.ce_activity_term_title_bar;
        public static final int ce_activity_up_load_body_show_voice_icon_layout = R.id.ce_activity_up_load_body_show_voice_icon_layout;
        public static final int ce_activity_view_answer_lines_layout = R.id.ce_activity_view_answer_lines_layout;
        public static final int ce_activity_view_photo_selected_title_bar = R.id.ce_activity_view_photo_selected_title_bar;
        public static final int ce_activity_view_photo_selected_view_pager = R.id.ce_activity_view_photo_selected_view_pager;
        public static final int ce_activity_view_photos_audio_player_view = R.id.ce_activity_view_photos_audio_player_view;
        public static final int ce_activity_view_photos_bottom_left_icon_view = R.id.ce_activity_view_photos_bottom_left_icon_view;
        public static final int ce_activity_view_photos_bottom_left_text_view = R.id.ce_activity_view_photos_bottom_left_text_view;
        public static final int ce_activity_view_photos_bottom_right_icon_view = R.id.ce_activity_view_photos_bottom_right_icon_view;
        public static final int ce_activity_view_photos_bottom_right_text_view = R.id.ce_activity_view_photos_bottom_right_text_view;
        public static final int ce_activity_view_photos_content_text_view = R.id.ce_activity_view_photos_content_text_view;
        public static final int ce_activity_view_photos_item_image_view = R.id.ce_activity_view_photos_item_image_view;
        public static final int ce_activity_view_photos_item_recording_duration_view = R.id.ce_activity_view_photos_item_recording_duration_view;
        public static final int ce_activity_view_photos_recording_area = R.id.ce_activity_view_photos_recording_area;
        public static final int ce_activity_view_photos_title_bar = R.id.ce_activity_view_photos_title_bar;
        public static final int ce_activity_view_photos_view_pager = R.id.ce_activity_view_photos_view_pager;
        public static final int ce_activity_visitor_hm_recycler_view = R.id.ce_activity_visitor_hm_recycler_view;
        public static final int ce_activity_visitor_hm_title_bar_view = R.id.ce_activity_visitor_hm_title_bar_view;
        /**
         * These three ids share their prefix with Layout.ce_dialog_comment_intercept. findViewById
         * on a dialog whose content view is a different layout returns null for them.
         */
        public static final int ce_dialog_comment_intercept_goto_buy_vip = R.id.ce_dialog_comment_intercept_goto_buy_vip;
        public static final int ce_dialog_comment_intercept_goto_cancel = R.id.ce_dialog_comment_intercept_goto_cancel;
        public static final int ce_dialog_comment_intercept_goto_google_play = R.id.ce_dialog_comment_intercept_goto_google_play;
        public static final int ce_dialog_common_cancel = R.id.ce_dialog_common_cancel;
        public static final int ce_dialog_common_content = R.id.ce_dialog_common_content;
        public static final int ce_dialog_common_ok = R.id.ce_dialog_common_ok;
        public static final int ce_dialog_common_title = R.id.ce_dialog_common_title;
        public static final int ce_dialog_goto_comment_cancel = R.id.ce_dialog_goto_comment_cancel;
        public static final int ce_dialog_goto_comment_content = R.id.ce_dialog_goto_comment_content;
        public static final int ce_dialog_goto_comment_go = R.id.ce_dialog_goto_comment_go;
        public static final int ce_dialog_goto_comment_title = R.id.ce_dialog_goto_comment_title;
        /**
         * The same three R.id fields are repeated in the lowercase id holder. Both copies read one
         * R field, so Id.ce_dialog_report_and_blacklist_report equals
         * id.ce_dialog_report_and_blacklist_report, and either can be used.
         */
        public static final int ce_dialog_report_and_blacklist_blacklist = R.id.ce_dialog_report_and_blacklist_blacklist;
        public static final int ce_dialog_report_and_blacklist_cancel = R.id.ce_dialog_report_and_blacklist_cancel;
        public static final int ce_dialog_report_and_blacklist_report = R.id.ce_dialog_report_and_blacklist_report;
        public static final int ce_inflater_chat_emoji_view = R.id.ce_inflater_chat_emoji_view;
        public static final int ce_inflater_chat_profile_card_big_head_icon = R.id.ce_inflater_chat_profile_card_big_head_icon;
        /**
         * Four contact_way ids, numbered 1 to 4. As with the other numbered ids, collect them in
         * an array to address them by index; the values need not be consecutive.
         */
        public static final int ce_inflater_chat_profile_card_contact_way_1 = R.id.ce_inflater_chat_profile_card_contact_way_1;
        public static final int ce_inflater_chat_profile_card_contact_way_2 = R.id.ce_inflater_chat_profile_card_contact_way_2;
        public static final int ce_inflater_chat_profile_card_contact_way_3 = R.id.ce_inflater_chat_profile_card_contact_way_3;
        public static final int ce_inflater_chat_profile_card_contact_way_4 = R.id.ce_inflater_chat_profile_card_contact_way_4;
        public static final int ce_inflater_chat_profile_card_head = R.id.ce_inflater_chat_profile_card_head;
        public static final int ce_inflater_chat_profile_card_profile_text_view = R.id.ce_inflater_chat_profile_card_profile_text_view;
        public static final int ce_inflater_chat_v2_come_time = R.id.ce_inflater_chat_v2_come_time;
        public static final int ce_inflater_chat_v2_head_icon = R.id.ce_inflater_chat_v2_head_icon;
        public static final int ce_inflater_chat_v2_hint_text_view = R.id.ce_inflater_chat_v2_hint_text_view;
        public static final int ce_inflater_chat_v2_message_content_audio_player = R.id.ce_inflater_chat_v2_message_content_audio_player;
        public static final int ce_inflater_chat_v2_message_content_photo = R.id.ce_inflater_chat_v2_message_content_photo;
        public static final int ce_inflater_chat_v2_message_content_text = R.id.ce_inflater_chat_v2_message_content_text;
        public static final int ce_inflater_chat_v2_recording_duration = R.id.ce_inflater_chat_v2_recording_duration;
        /**
         * The spelling read_statue has to match the R field name exactly. A constant spelled
         * differently here would refer to a field that R does not have, and compilation would
         * stop.
         */
        public static final int ce_inflater_chat_v2_recording_read_statue = R.id.ce_inflater_chat_v2_recording_read_statue;
        public static final int ce_inflater_image_view_item = R.id.ce_inflater_image_view_item;
        public static final int ce_inflater_label_item_view = R.id.ce_inflater_label_item_view;
        public static final int ce_inflater_question_choice_item_icon = R.id.ce_inflater_question_choice_item_icon;
        public static final int ce_inflater_question_choice_item_title = R.id.ce_inflater_question_choice_item_title;
        public static final int ce_inflater_single_question_answer_item_content = R.id.ce_inflater_single_question_answer_item_content;
        public static final int ce_inflater_single_question_dialog_foot_button = R.id.ce_inflater_single_question_dialog_foot_button;
        /**
         * list_vew is kept as R spells it, for the same reason as the other names in this class:
         * each constant must name an existing R field character for character.
         */
        public static final int ce_inflater_single_question_dialog_list_vew = R.id.ce_inflater_single_question_dialog_list_vew;
        public static final int ce_inflater_single_question_item_content = R.id.ce_inflater_single_question_item_content;
        public static final int ce_inflater_view_answer_content_my_head = R.id.ce_inflater_view_answer_content_my_head;
        public static final int ce_inflater_view_answer_content_other_head = R.id.ce_inflater_view_answer_content_other_head;
        public static final int ce_inflater_view_answer_content_text = R.id.ce_inflater_view_answer_content_text;
        public static final int ce_inflater_visitor_and_hm_membership_privileges_icon = R.id.ce_inflater_visitor_and_hm_membership_privileges_icon;
        public static final int ce_inflater_visitor_and_hm_membership_privileges_text = R.id.ce_inflater_visitor_and_hm_membership_privileges_text;
        /**
         * Shares its prefix with Layout.ce_list_dialog_line. The id resolves only within a view
         * inflated from a layout that declares it.
         */
        public static final int ce_list_dialog_line_text = R.id.ce_list_dialog_line_text;
        public static final int ce_message_chat_line_head_icon = R.id.ce_message_chat_line_head_icon;
        public static final int ce_message_chat_line_profile_line = R.id.ce_message_chat_line_profile_line;
        public static final int ce_message_chat_line_session_status = R.id.ce_message_chat_line_session_status;
        public static final int ce_message_chat_line_time = R.id.ce_message_chat_line_time;
        public static final int ce_message_chat_line_unread_dot = R.id.ce_message_chat_line_unread_dot;
        public static final int ce_message_chat_line_username = R.id.ce_message_chat_line_username;
        public static final int ce_recording_voice_area_icon_image = R.id.ce_recording_voice_area_icon_image;
        public static final int ce_recording_voice_area_icon_text = R.id.ce_recording_voice_area_icon_text;
        /**
         * The ce_title_bar_ ids give each side three ids: a container, an icon and a text. Code
         * changing one side must use that side's ids together, for example ce_title_bar_right_icon
         * with ce_title_bar_right_text.
         */
        public static final int ce_title_bar_center_text = R.id.ce_title_bar_center_text;
        public static final int ce_title_bar_layout = R.id.ce_title_bar_layout;
        public static final int ce_title_bar_left = R.id.ce_title_bar_left;
        public static final int ce_title_bar_left_icon = R.id.ce_title_bar_left_icon;
        public static final int ce_title_bar_left_text = R.id.ce_title_bar_left_text;
        public static final int ce_title_bar_right = R.id.ce_title_bar_right;
        public static final int ce_title_bar_right_icon = R.id.ce_title_bar_right_icon;
        public static final int ce_title_bar_right_text = R.id.ce_title_bar_right_text;
        /**
         * ce_title_bar_view and title_bar_view lower down are two different R.id fields. Looking
         * up one in a hierarchy that declares only the other returns null.
         */
        public static final int ce_title_bar_view = R.id.ce_title_bar_view;
        public static final int chart_face_gv = R.id.chart_face_gv;
        public static final int chat_profile_card_content = R.id.chat_profile_card_content;
        public static final int chat_say_hi_button = R.id.chat_say_hi_button;
        /**
         * Also listed in the lowercase id holder, with the same R fields, so
         * Id.dialog_exit_confirm and id.dialog_exit_confirm are equal. The layout.dialog_exit
         * holder entry names a layout, which is a different R class from these view ids.
         */
        public static final int dialog_exit_cancel = R.id.dialog_exit_cancel;
        public static final int dialog_exit_confirm = R.id.dialog_exit_confirm;
        public static final int dialog_exit_hint_content = R.id.dialog_exit_hint_content;
        public static final int f_activity_chat = R.id.f_activity_chat;
        public static final int f_activity_edit_body_show_audio_player = R.id.f_activity_edit_body_show_audio_player;
        public static final int f_activity_edit_body_show_audio_player_area = R.id.f_activity_edit_body_show_audio_player_area;
        public static final int f_activity_edit_body_show_photo = R.id.f_activity_edit_body_show_photo;
        public static final int f_activity_edit_body_show_photo_area = R.id.f_activity_edit_body_show_photo_area;
        public static final int f_activity_edit_body_show_photo_delete = R.id.f_activity_edit_body_show_photo_delete;
        public static final int f_activity_edit_body_show_recording_area = R.id.f_activity_edit_body_show_recording_area;
        public static final int f_activity_edit_body_show_recording_button = R.id.f_activity_edit_body_show_recording_button;
        public static final int f_activity_edit_body_show_recording_delete = R.id.f_activity_edit_body_show_recording_delete;
        public static final int f_activity_edit_body_show_recording_duration = R.id.f_activity_edit_body_show_recording_duration;
        public static final int f_activity_edit_body_show_selected_photo_button = R.id.f_activity_edit_body_show_selected_photo_button;
        public static final int f_activity_edit_body_show_text = R.id.f_activity_edit_body_show_text;
        public static final int f_activity_edit_body_show_title_bar = R.id.f_activity_edit_body_show_title_bar;
        /**
         * The f_activity_modify_password_ ids and the modify_act_ ids further down are separate
         * R.id fields. A screen uses whichever set its inflated layout declares.
         */
        public static final int f_activity_modify_password_current_password = R.id.f_activity_modify_password_current_password;
        public static final int f_activity_modify_password_user_id = R.id.f_activity_modify_password_user_id;
        public static final int f_activity_private_photo_list = R.id.f_activity_private_photo_list;
        public static final int f_activity_private_title_bar = R.id.f_activity_private_title_bar;
        public static final int f_activity_setting_about = R.id.f_activity_setting_about;
        public static final int f_activity_setting_block_line = R.id.f_activity_setting_block_line;
        public static final int f_activity_setting_exit_login = R.id.f_activity_setting_exit_login;
        public static final int f_activity_setting_modify_password = R.id.f_activity_setting_modify_password;
        public static final int f_activity_setting_title_bar = R.id.f_activity_setting_title_bar;
        public static final int f_activity_view_photo_title_bar_view = R.id.f_activity_view_photo_title_bar_view;
        public static final int f_activity_view_photos_bodyshow_love_icon = R.id.f_activity_view_photos_bodyshow_love_icon;
        public static final int f_activity_view_photos_bodyshow_text = R.id.f_activity_view_photos_bodyshow_text;
        public static final int f_activity_view_photos_image_audio_player = R.id.f_activity_view_photos_image_audio_player;
        public static final int f_activity_view_photos_image_imageview = R.id.f_activity_view_photos_image_imageview;
        public static final int f_activity_view_photos_image_recording_text_view = R.id.f_activity_view_photos_image_recording_text_view;
        public static final int f_activity_view_photos_love_count = R.id.f_activity_view_photos_love_count;
        public static final int f_activity_view_photos_recording_area = R.id.f_activity_view_photos_recording_area;
        public static final int f_activity_view_photos_say_hi_icon = R.id.f_activity_view_photos_say_hi_icon;
        public static final int f_activity_view_photos_view_pager = R.id.f_activity_view_photos_view_pager;
        public static final int f_activity_view_say_hi_text = R.id.f_activity_view_say_hi_text;
        public static final int f_inflater_my_body_show_photo = R.id.f_inflater_my_body_show_photo;
        public static final int f_popup_window = R.id.f_popup_window;
        public static final int f_popup_window_buy_vip = R.id.f_popup_window_buy_vip;
        public static final int f_popup_window_cancel = R.id.f_popup_window_cancel;
        public static final int f_popup_window_comment = R.id.f_popup_window_comment;
        public static final int image_grid = R.id.image_grid;
        public static final int label_select_act_max_select_tip_view = R.id.label_select_act_max_select_tip_view;
        public static final int labels_body_type_layout = R.id.labels_body_type_layout;
        public static final int labels_character_layout = R.id.labels_character_layout;
        public static final int message_vip_guide_layout = R.id.message_vip_guide_layout;
        /**
         * The four modify_act_ ids are independent view ids. Reading the typed values and
         * comparing them is left to the caller, and each lookup still returns null if the current
         * layout lacks that id.
         */
        public static final int modify_act_confirm_new_pwd = R.id.modify_act_confirm_new_pwd;
        public static final int modify_act_input_new_pwd = R.id.modify_act_input_new_pwd;
        public static final int modify_act_pwd_config_btn = R.id.modify_act_pwd_config_btn;
        public static final int modify_act_pwd_error_tip = R.id.modify_act_pwd_error_tip;
        public static final int text_input_act_edt = R.id.text_input_act_edt;
        public static final int title_bar_view = R.id.title_bar_view;
    }

    /**
     * A third holder for R.id, with two parallel sets: c_inflater_blacklist_item_ and
     * ce_inflater_blacklist_item_. The eight fields are eight distinct ids. findViewById with a
     * ce_ id on a view that declares only the c_ ids returns null, and the reverse is also true.
     */
    public static final class Ids {
        public static final int c_inflater_blacklist_item_delete_button = R.id.c_inflater_blacklist_item_delete_button;
        public static final int c_inflater_blacklist_item_head_view = R.id.c_inflater_blacklist_item_head_view;
        public static final int c_inflater_blacklist_item_nickname = R.id.c_inflater_blacklist_item_nickname;
        public static final int c_inflater_blacklist_item_profile_view = R.id.c_inflater_blacklist_item_profile_view;
        public static final int ce_inflater_blacklist_item_delete_button = R.id.ce_inflater_blacklist_item_delete_button;
        public static final int ce_inflater_blacklist_item_head_view = R.id.ce_inflater_blacklist_item_head_view;
        public static final int ce_inflater_blacklist_item_nickname = R.id.ce_inflater_blacklist_item_nickname;
        public static final int ce_inflater_blacklist_item_profile_view = R.id.ce_inflater_blacklist_item_profile_view;
    }

    /**
     * Integer resource ids. Read the numbers with
     * getResources().getInteger(IntegerRes.progress_max_sweep_angle). Comparing the two fields
     * compares ids, so progress_min_sweep_angle < progress_max_sweep_angle as ints says nothing
     * about the angles they name.
     */
    public static final class IntegerRes {
        /**
         * Read this together with progress_min_sweep_angle at run time. Any range built from the
         * pair depends on both resource values, not on these ids.
         */
        public static final int progress_max_sweep_angle = R.integer.progress_max_sweep_angle;
        public static final int progress_min_sweep_angle = R.integer.progress_min_sweep_angle;
    }

    /**
     * Layout resource ids for setContentView or LayoutInflater.inflate(Layout.view_title_bar,
     * parent, false). The int names the XML; the view tree is built only when inflated. The three
     * layout holders here share no names, so each layout has one place to be found.
     */
    public static final class Layout {
        /**
         * activity_view_photos and ce_activity_view_photos2 are two separate layouts with separate
         * ids. The view ids each declares are read through Id with the matching prefix.
         */
        public static final int activity_view_photos = R.layout.activity_view_photos;
        public static final int agvmfcvfyaav = R.layout.agvmfcvfyaav;
        public static final int anafrrigupyx = R.layout.anafrrigupyx;
        public static final int avyyjlohfeey = R.layout.avyyjlohfeey;
        public static final int c_activity_setting_multi_question = R.layout.c_activity_setting_multi_question;
        public static final int c_inflater_question_category_item = R.layout.c_inflater_question_category_item;
        public static final int c_inflater_question_choice_child = R.layout.c_inflater_question_choice_child;
        public static final int c_inflater_question_choice_group = R.layout.c_inflater_question_choice_group;
        public static final int ccsfvjgugekx = R.layout.ccsfvjgugekx;
        public static final int ce_activity_answer_multi_question = R.layout.ce_activity_answer_multi_question;
        public static final int ce_activity_chat_v2 = R.layout.ce_activity_chat_v2;
        public static final int ce_activity_match_rate = R.layout.ce_activity_match_rate;
        public static final int ce_activity_my_body_show = R.layout.ce_activity_my_body_show;
        public static final int ce_activity_view_answer = R.layout.ce_activity_view_answer;
        public static final int ce_activity_view_photos2 = R.layout.ce_activity_view_photos2;
        public static final int ce_dialog_comment_intercept = R.layout.ce_dialog_comment_intercept;
        public static final int ce_dialog_goto_comment = R.layout.ce_dialog_goto_comment;
        public static final int ce_inflater_question_choice_item = R.layout.ce_inflater_question_choice_item;
        public static final int ce_inflater_single_question_dialog = R.layout.ce_inflater_single_question_dialog;
        public static final int ce_inflater_view_answer_content = R.layout.ce_inflater_view_answer_content;
        public static final int ce_inflater_view_answer_title = R.layout.ce_inflater_view_answer_title;
        public static final int ce_list_dialog_line = R.layout.ce_list_dialog_line;
        public static final int ce_number_picker = R.layout.ce_number_picker;
        /**
         * Inflating this layout, like any other here, creates a new view tree on each call. Views
         * found in it belong to that tree alone.
         */
        public static final int ce_voice_record_view = R.layout.ce_voice_record_view;
        public static final int culidblfihqz = R.layout.culidblfihqz;
        public static final int dwncdptldivl = R.layout.dwncdptldivl;
        public static final int edfsqauhfate = R.layout.edfsqauhfate;
        public static final int ehbrjeuwhfkm = R.layout.ehbrjeuwhfkm;
        public static final int f_activity_edit_body_show = R.layout.f_activity_edit_body_show;
        public static final int f_activity_private = R.layout.f_activity_private;
        public static final int ghbboawhnlgh = R.layout.ghbboawhnlgh;
        public static final int hjiothftkvuv = R.layout.hjiothftkvuv;
        public static final int idnwkmmxmjed = R.layout.idnwkmmxmjed;
        public static final int item_view_photo = R.layout.item_view_photo;
        public static final int jbvikyrxqeor = R.layout.jbvikyrxqeor;
        public static final int jmlureyrtyrj = R.layout.jmlureyrtyrj;
        public static final int kfumjnwrjoxx = R.layout.kfumjnwrjoxx;
        public static final int lgetfvxjconp = R.layout.lgetfvxjconp;
        public static final int lmirffbqzoqg = R.layout.lmirffbqzoqg;
        public static final int mekrsppawuhj = R.layout.mekrsppawuhj;
        public static final int mibfnbdddrkq = R.layout.mibfnbdddrkq;
        public static final int mvrnowmnkaob = R.layout.mvrnowmnkaob;
        public static final int nhmzlnabssbi = R.layout.nhmzlnabssbi;
        public static final int paayplcyqkyh = R.layout.paayplcyqkyh;
        public static final int popup_window_vip = R.layout.popup_window_vip;
        public static final int qrirrvyqnpff = R.layout.qrirrvyqnpff;
        public static final int rsrrlinimbnw = R.layout.rsrrlinimbnw;
        public static final int slgnvnamjone = R.layout.slgnvnamjone;
        public static final int tltvvtiikrzd = R.layout.tltvvtiikrzd;
        public static final int tpivyloznshp = R.layout.tpivyloznshp;
        public static final int udkbddcfvsnv = R.layout.udkbddcfvsnv;
        public static final int ukfyibanxufw = R.layout.ukfyibanxufw;
        public static final int view_recording_voice_2 = R.layout.view_recording_voice_2;
        public static final int view_title_bar = R.layout.view_title_bar;
        public static final int wvcddeflzfzz = R.layout.wvcddeflzfzz;
        public static final int wwkxkzsofike = R.layout.wwkxkzsofike;
        public static final int xowdlqmhbewu = R.layout.xowdlqmhbewu;
        public static final int ycabigpfuweu = R.layout.ycabigpfuweu;
        public static final int ylrfvorrqaxj = R.layout.ylrfvorrqaxj;
        public static final int zgxhucufeyvx = R.layout.zgxhucufeyvx;
        public static final int zptyqpcfhnip = R.layout.zptyqpcfhnip;
    }

    /**
     * Holds the two blacklist item layouts, one for each prefix set in Ids. The layout chosen
     * decides which of those id sets findViewById can resolve.
     */
    public static final class Layouts {
        public static final int c_inflater_blacklist_item = R.layout.c_inflater_blacklist_item;
        public static final int ce_inflater_blacklist_item = R.layout.ce_inflater_blacklist_item;
    }

    /**
     * String resource ids. getString(Strings.cancel) returns a String, and getText returns a
     * CharSequence that keeps any styling spans that getString drops.
     */
    public static final class Strings {
        /**
         * Used with getString(Strings.age_format, args), the arguments go through String.format
         * rules. An argument list shorter than the resource's specifiers throws at run time, not
         * at compile time.
         */
        public static final int age_format = R.string.age_format;
        public static final int agsthbaauujz = R.string.agsthbaauujz;
        public static final int app_name = R.string.app_name;
        public static final int bhpmocqqeecj = R.string.bhpmocqqeecj;
        public static final int billing_unavailable = R.string.billing_unavailable;
        public static final int bnebgozeydwh = R.string.bnebgozeydwh;
        public static final int body_show_photo_required = R.string.body_show_photo_required;
        /**
         * This is the app's own R.string.cancel, not the framework's android.R.string.cancel. The
         * two are different ids, and swapping one for the other changes which text is shown.
         */
        public static final int cancel = R.string.cancel;
        public static final int ce_answer_button_confirm = R.string.ce_answer_button_confirm;
        public static final int ce_answer_button_next = R.string.ce_answer_button_next;
        public static final int ce_answer_button_submit = R.string.ce_answer_button_submit;
        public static final int ce_image_process_failed = R.string.ce_image_process_failed;
        public static final int ce_send_answer_failed = R.string.ce_send_answer_failed;
        public static final int ce_send_failed = R.string.ce_send_failed;
        public static final int ce_voice_too_short = R.string.ce_voice_too_short;
        public static final int ce_wait_for_single_question_hint = R.string.ce_wait_for_single_question_hint;
        /**
         * Like cancel, an app resource id. Its text can vary with the device locale because the
         * lookup happens at run time.
         */
        public static final int confirm = R.string.confirm;
        public static final int dafxgdbeluix = R.string.dafxgdbeluix;
        public static final int dbczvffhbzgb = R.string.dbczvffhbzgb;
        public static final int default_question_content = R.string.default_question_content;
        public static final int delete_photo = R.string.delete_photo;
        public static final int delete_photo_confirm = R.string.delete_photo_confirm;
        public static final int dialog_title = R.string.dialog_title;
        public static final int dikuqmhtgkxd = R.string.dikuqmhtgkxd;
        public static final int gbcabntisnot = R.string.gbcabntisnot;
        public static final int gphndrcbzkmp = R.string.gphndrcbzkmp;
        public static final int jokkbfiispkm = R.string.jokkbfiispkm;
        public static final int laeuexlyugkq = R.string.laeuexlyugkq;
        public static final int leeydtixuxwo = R.string.leeydtixuxwo;
        public static final int lgqjaszfbzmf = R.string.lgqjaszfbzmf;
        public static final int lgxckuppcymy = R.string.lgxckuppcymy;
        public static final int mcllrspgnnke = R.string.mcllrspgnnke;
        public static final int mcvpbbchgoys = R.string.mcvpbbchgoys;
        public static final int mjsmuwofwiab = R.string.mjsmuwofwiab;
        public static final int nosuoflktnxg = R.string.nosuoflktnxg;
        public static final int okpthzgeadtw = R.string.okpthzgeadtw;
        public static final int otqoepkyfuin = R.string.otqoepkyfuin;
        public static final int pcdnyyobxpsv = R.string.pcdnyyobxpsv;
        public static final int pciostzvmosd = R.string.pciostzvmosd;
        public static final int photos_title = R.string.photos_title;
        public static final int purchase_failed = R.string.purchase_failed;
        public static final int qjbclmdfezzj = R.string.qjbclmdfezzj;
        public static final int qrfwdssnwxye = R.string.qrfwdssnwxye;
        public static final int qwhxyvojigzq = R.string.qwhxyvojigzq;
        public static final int rwarnlqkzizd = R.string.rwarnlqkzizd;
        public static final int save_questions_failed = R.string.save_questions_failed;
        /**
         * sayHiGreeting keeps the camel case of the R field, beside the underscore-style say_hi.
         * The two are separate string ids, and the constant names must copy R exactly.
         */
        public static final int sayHiGreeting = R.string.sayHiGreeting;
        public static final int say_hi = R.string.say_hi;
        /**
         * If the text holds a number placeholder, fill it with
         * getString(Strings.selected_choice_count, count). For example, a count of 3 is formatted
         * into the resource's pattern at run time.
         */
        public static final int selected_choice_count = R.string.selected_choice_count;
        public static final int susbsezgkkid = R.string.susbsezgkkid;
        public static final int swkfcbfbstga = R.string.swkfcbfbstga;
        public static final int tbjlqkwehxmn = R.string.tbjlqkwehxmn;
        public static final int tnwizeggqwzf = R.string.tnwizeggqwzf;
        public static final int udolenztqhol = R.string.udolenztqhol;
        public static final int upload_failed = R.string.upload_failed;
        public static final int upload_progress_message = R.string.upload_progress_message;
        public static final int vhhaplppnzgn = R.string.vhhaplppnzgn;
        public static final int vip_level_2 = R.string.vip_level_2;
        public static final int vmuyzmgokqwe = R.string.vmuyzmgokqwe;
        public static final int whtyomntpgtc = R.string.whtyomntpgtc;
        public static final int wlaxqozqccrg = R.string.wlaxqozqccrg;
        public static final int xgzzzjmbnvbv = R.string.xgzzzjmbnvbv;
        public static final int xowygnpntwfg = R.string.xowygnpntwfg;
        public static final int xrxnhpotoasy = R.string.xrxnhpotoasy;
        public static final int yrcwqxalxruo = R.string.yrcwqxalxruo;
        public static final int zculeynuodev = R.string.zculeynuodev;
    }

    /**
     * Style resource ids. A style id is applied through APIs that take one, such as setTheme or
     * PopupWindow.setAnimationStyle, not through the color or drawable lookups.
     */
    public static final class StyleRes {
        /**
         * If applied with setTheme, the call must come before setContentView, because views
         * already inflated keep the attributes they were built with.
         */
        public static final int MyTheme = R.style.MyTheme;
        /**
         * PopupWindow.setAnimationStyle accepts a style id like this one. The enter and exit
         * animations come from that style resource, not from this int.
         */
        public static final int popup_window_anim_style = R.style.popup_window_anim_style;
    }

    /**
     * Ids for the TitleBarView styleable. TitleBarView is the array of attribute ids to pass to
     * obtainStyledAttributes(attrs, Styleable.TitleBarView). Each TitleBarView_ int is an index
     * into that array and into the TypedArray returned, not an attribute id. Recycle the
     * TypedArray after reading.
     */
    public static final class Styleable {
        /**
         * Only the array reference is copied, so this field and R.styleable.TitleBarView point to
         * one array object. Writing an element through either would change what both see.
         */
        public static final int[] TitleBarView = R.styleable.TitleBarView;
        /**
         * An index, not a color. typedArray.getColor(Styleable.TitleBarView_bar_background,
         * fallback) reads the slot for this attribute and returns fallback when the XML did not
         * set it.
         */
        public static final int TitleBarView_bar_background = R.styleable.TitleBarView_bar_background;
        /**
         * Read with the TypedArray getter that fits the declared format of the attribute. The
         * index only selects the slot; how the value is combined with bar_background is up to the
         * code reading both.
         */
        public static final int TitleBarView_bar_background_alpha = R.styleable.TitleBarView_bar_background_alpha;
        public static final int TitleBarView_center_title = R.styleable.TitleBarView_center_title;
        public static final int TitleBarView_center_title_text_size = R.styleable.TitleBarView_center_title_text_size;
        /**
         * Icon attributes are usually read with
         * typedArray.getResourceId(Styleable.TitleBarView_left_icon, 0), where 0 comes back when
         * the attribute is absent. Code must treat 0 as no icon rather than pass it to
         * setImageResource.
         */
        public static final int TitleBarView_left_icon = R.styleable.TitleBarView_left_icon;
        public static final int TitleBarView_left_icon_padding = R.styleable.TitleBarView_left_icon_padding;
        public static final int TitleBarView_left_title = R.styleable.TitleBarView_left_title;
        public static final int TitleBarView_left_title_color = R.styleable.TitleBarView_left_title_color;
        public static final int TitleBarView_left_title_text_size = R.styleable.TitleBarView_left_title_text_size;
        public static final int TitleBarView_right_icon = R.styleable.TitleBarView_right_icon;
        public static final int TitleBarView_right_icon_padding = R.styleable.TitleBarView_right_icon_padding;
        public static final int TitleBarView_right_title = R.styleable.TitleBarView_right_title;
        public static final int TitleBarView_right_title_color = R.styleable.TitleBarView_right_title_color;
        public static final int TitleBarView_right_title_text_size = R.styleable.TitleBarView_right_title_text_size;
        /**
         * typedArray.getBoolean(Styleable.TitleBarView_show_left_icon, defaultValue) returns
         * defaultValue when the layout omits the attribute. The default chosen by the reading code
         * therefore decides the behaviour for every title bar that does not set it.
         */
        public static final int TitleBarView_show_left_icon = R.styleable.TitleBarView_show_left_icon;
        public static final int TitleBarView_show_right_icon = R.styleable.TitleBarView_show_right_icon;
        public static final int TitleBarView_title_color = R.styleable.TitleBarView_title_color;
    }

    /**
     * Lowercase drawable is a different class from Drawable because Java names are case-sensitive.
     * References and imports must use the exact case, and each class holds only its own entries.
     */
    public static final class drawable {
        public static final int ce_round_light_plus_gray_bg = R.drawable.ce_round_light_plus_gray_bg;
    }

    /**
     * Lowercase holder for R.id, separate from Id and Ids. Some entries repeat names found in Id
     * and read the same R fields, so either holder gives the same value for those names.
     */
    public static final class id {
        /**
         * blacklist_title_bar, c_activity_blacklist_recycler_view and
         * ce_activity_blacklist_recycler_view are distinct ids. The c_ and ce_ recycler view ids
         * resolve only in layouts that declare them.
         */
        public static final int blacklist_title_bar = R.id.blacklist_title_bar;
        public static final int c_activity_blacklist_recycler_view = R.id.c_activity_blacklist_recycler_view;
        public static final int ce_activity_blacklist_recycler_view = R.id.ce_activity_blacklist_recycler_view;
        public static final int ce_activity_search_filter_search_area = R.id.ce_activity_search_filter_search_area;
        public static final int ce_activity_search_filter_title_bar = R.id.ce_activity_search_filter_title_bar;
        public static final int ce_dialog_plus_list_text = R.id.ce_dialog_plus_list_text;
        public static final int ce_dialog_report_and_blacklist_blacklist = R.id.ce_dialog_report_and_blacklist_blacklist;
        public static final int ce_dialog_report_and_blacklist_cancel = R.id.ce_dialog_report_and_blacklist_cancel;
        public static final int ce_dialog_report_and_blacklist_report = R.id.ce_dialog_report_and_blacklist_report;
        /**
         * Shares its prefix with layout.ce_fragment_message_v2. In a fragment, look it up on the
         * view returned from inflating that layout.
         */
        public static final int ce_fragment_message_v2_content_list = R.id.ce_fragment_message_v2_content_list;
        public static final int ce_fragment_message_v2_title_bar = R.id.ce_fragment_message_v2_title_bar;
        /**
         * Six ce_inflater_search_filter_server_param_ ids, one per listed field. Each is a
         * separate lookup that returns null if the inflated filter row lacks it.
         */
        public static final int ce_inflater_search_filter_server_param_age = R.id.ce_inflater_search_filter_server_param_age;
        public static final int ce_inflater_search_filter_server_param_education = R.id.ce_inflater_search_filter_server_param_education;
        public static final int ce_inflater_search_filter_server_param_height = R.id.ce_inflater_search_filter_server_param_height;
        public static final int ce_inflater_search_filter_server_param_income = R.id.ce_inflater_search_filter_server_param_income;
        public static final int ce_inflater_search_filter_server_param_status = R.id.ce_inflater_search_filter_server_param_status;
        public static final int ce_inflater_search_filter_server_param_work = R.id.ce_inflater_search_filter_server_param_work;
        public static final int dialog_exit_cancel = R.id.dialog_exit_cancel;
        public static final int dialog_exit_confirm = R.id.dialog_exit_confirm;
        public static final int dialog_exit_hint_content = R.id.dialog_exit_hint_content;
        /**
         * f_activity_login_id and f_activity_login_password are view ids. Reading their text is
         * left to the caller; nothing here holds typed input.
         */
        public static final int f_activity_login_id = R.id.f_activity_login_id;
        public static final int f_activity_login_password = R.id.f_activity_login_password;
        public static final int f_login_activity_title_bar_view = R.id.f_login_activity_title_bar_view;
    }

    /**
     * Lowercase layout holder, disjoint from Layout and Layouts. dialog_exit here is a layout id,
     * while the dialog_exit_ names in Id and id are view ids inside a layout.
     */
    public static final class layout {
        public static final int activity_batch_hi_base = R.layout.activity_batch_hi_base;
        public static final int c_activity_blacklist = R.layout.c_activity_blacklist;
        public static final int ce_dialog_plus_list_item = R.layout.ce_dialog_plus_list_item;
        public static final int ce_dialog_report_and_blacklist = R.layout.ce_dialog_report_and_blacklist;
        public static final int ce_fragment_message_v2 = R.layout.ce_fragment_message_v2;
        public static final int dialog_exit = R.layout.dialog_exit;
        public static final int hkbxytfmexzt = R.layout.hkbxytfmexzt;
        public static final int litnctjlosed = R.layout.litnctjlosed;
        public static final int ystksgkctdpi = R.layout.ystksgkctdpi;
    }

    /**
     * Lowercase string holder, disjoint from Strings. Resolve its entries with getString like any
     * other string id.
     */
    public static final class string {
        /**
         * A format-named string. Passed to getString(string.ce_daily_price_format, args), the
         * arguments are formatted by String.format rules, and missing arguments throw when the
         * call runs.
         */
        public static final int ce_daily_price_format = R.string.ce_daily_price_format;
        public static final int ciwhtargfhor = R.string.ciwhtargfhor;
        /**
         * A string id whose name resembles the view id id.dialog_exit_hint_content. The two live
         * in separate R classes and do not collide. Because both are plain ints, passing a string
         * id to findViewById or a view id to getString still compiles and fails only at run time.
         */
        public static final int dialog_exit_hint = R.string.dialog_exit_hint;
        public static final int levezsfmleaw = R.string.levezsfmleaw;
        public static final int pevxumtjgujv = R.string.pevxumtjgujv;
        public static final int srsgrsgpvzyb = R.string.srsgrsgpvzyb;
        public static final int uuvvgntdccsg = R.string.uuvvgntdccsg;
        public static final int wdtldnjbhgxs = R.string.wdtldnjbhgxs;
        public static final int xxvhijezjpdb = R.string.xxvhijezjpdb;
        public static final int zzlmcovgcrbu = R.string.zzlmcovgcrbu;
    }
}
