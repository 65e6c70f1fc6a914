package com.quasatro.youbo;

/**
 * Generated resource index class. It holds the nested groups for menu, mipmap,
 * raw, string, style, styleable and xml resource IDs.
 */
public final class R {

  public static final class raw {
    public static int moon_river = 0x7f120000; // raw/moon_river
    public static int phone_dialing = 0x7f120001; // raw/phone_dialing
    public static int phone_ringing = 0x7f120002; // raw/phone_ringing
    public static int por_una_cabeza = 0x7f120003; // raw/por_una_cabeza
    public static int the_crave = 0x7f120005; // raw/the_crave

    private raw() {}
  }

  public static final class string {
    public static int action_login = 0x7f130033; // string/action_login
    public static int action_send_code_again = 0x7f130034; // string/action_send_code_again
    public static int app_name = 0x7f130068; // string/app_name
    public static int app_name_brand = 0x7f130069; // string/app_name_brand
    public static int app_version = 0x7f13006a; // string/app_version
    public static int avatar = 0x7f13006c; // string/avatar
    public static int letter_no = 0x7f1300cf; // string/letter_no
    public static int logging_in = 0x7f1300da; // string/logging_in
    public static int login = 0x7f1300db; // string/login
    public static int login_agree_read = 0x7f1300dc; // string/login_agree_read
    public static int login_by_password = 0x7f1300dd; // string/login_by_password
    public static int login_by_phone = 0x7f1300de; // string/login_by_phone
    public static int login_do = 0x7f1300df; // string/login_do
    public static int login_find_account = 0x7f1300e0; // string/login_find_account
    public static int login_get_code = 0x7f1300e1; // string/login_get_code
    public static int login_hint_account = 0x7f1300e2; // string/login_hint_account
    public static int login_hint_code = 0x7f1300e3; // string/login_hint_code
    public static int login_hint_password = 0x7f1300e4; // string/login_hint_password
    public static int login_hint_phone = 0x7f1300e5; // string/login_hint_phone
    public static int login_new_hint = 0x7f1300e6; // string/login_new_hint
    public static int login_required = 0x7f1300e7; // string/login_required
    public static int login_slogan = 0x7f1300e8; // string/login_slogan
    public static int minor_mode_cancel = 0x7f130121; // string/minor_mode_cancel
    public static int minor_mode_confirm = 0x7f130122; // string/minor_mode_confirm
    public static int minor_mode_description = 0x7f130123; // string/minor_mode_description
    public static int minor_mode_disable_button = 0x7f130124; // string/minor_mode_disable_button
    public static int minor_mode_disable_success = 0x7f130125; // string/minor_mode_disable_success
    public static int minor_mode_enable_button = 0x7f130126; // string/minor_mode_enable_button
    public static int minor_mode_enable_success = 0x7f130127; // string/minor_mode_enable_success
    public static int minor_mode_feature_title = 0x7f130128; // string/minor_mode_feature_title
    public static int minor_mode_operation_failed = 0x7f130129; // string/minor_mode_operation_failed
    public static int minor_mode_password_confirm = 0x7f13012a; // string/minor_mode_password_confirm
    public static int minor_mode_password_error = 0x7f13012b; // string/minor_mode_password_error
    public static int minor_mode_password_mismatch = 0x7f13012c; // string/minor_mode_password_mismatch
    public static int minor_mode_password_subtitle = 0x7f13012d; // string/minor_mode_password_subtitle
    public static int minor_mode_password_title = 0x7f13012e; // string/minor_mode_password_title
    public static int minor_mode_restriction_1 = 0x7f13012f; // string/minor_mode_restriction_1
    public static int minor_mode_restriction_2 = 0x7f130130; // string/minor_mode_restriction_2
    public static int minor_mode_restriction_3 = 0x7f130131; // string/minor_mode_restriction_3
    public static int minor_mode_restrictions_title = 0x7f130132; // string/minor_mode_restrictions_title
    public static int minor_mode_safety_tip = 0x7f130133; // string/minor_mode_safety_tip
    public static int minor_mode_safety_warning = 0x7f130134; // string/minor_mode_safety_warning
    public static int minor_mode_status_disabled = 0x7f130135; // string/minor_mode_status_disabled
    public static int minor_mode_status_enabled = 0x7f130136; // string/minor_mode_status_enabled
    public static int minor_mode_status_label = 0x7f130137; // string/minor_mode_status_label
    public static int minor_mode_title = 0x7f130138; // string/minor_mode_title
    public static int minor_mode_verify_password_title = 0x7f130139; // string/minor_mode_verify_password_title
    public static int minor_mode_verify_subtitle = 0x7f13013a; // string/minor_mode_verify_subtitle
    public static int minor_mode_wrong_password = 0x7f13013b; // string/minor_mode_wrong_password
    public static int partner_program_add_business_cta = 0x7f13017b; // string/partner_program_add_business_cta
    public static int partner_program_add_business_fail = 0x7f13017c; // string/partner_program_add_business_fail
    public static int partner_program_add_business_toast_already = 0x7f13017d; // string/partner_program_add_business_toast_already
    public static int partner_program_add_business_toast_ok = 0x7f13017e; // string/partner_program_add_business_toast_ok
    public static int partner_program_body_contact = 0x7f13017f; // string/partner_program_body_contact
    public static int partner_program_body_join = 0x7f130180; // string/partner_program_body_join
    public static int partner_program_body_who = 0x7f130181; // string/partner_program_body_who
    public static int partner_program_bullet_ads_desc = 0x7f130182; // string/partner_program_bullet_ads_desc
    public static int partner_program_bullet_ads_title = 0x7f130183; // string/partner_program_bullet_ads_title
    public static int partner_program_bullet_custom_desc = 0x7f130184; // string/partner_program_bullet_custom_desc
    public static int partner_program_bullet_custom_title = 0x7f130185; // string/partner_program_bullet_custom_title
    public static int partner_program_bullet_more_desc = 0x7f130186; // string/partner_program_bullet_more_desc
    public static int partner_program_bullet_more_title = 0x7f130187; // string/partner_program_bullet_more_title
    public static int partner_program_bullet_private_desc = 0x7f130188; // string/partner_program_bullet_private_desc
    public static int partner_program_bullet_private_title = 0x7f130189; // string/partner_program_bullet_private_title
    public static int partner_program_contact_business_cta = 0x7f13018a; // string/partner_program_contact_business_cta
    public static int partner_program_hero_title = 0x7f13018b; // string/partner_program_hero_title
    public static int partner_program_join_anchor_desc = 0x7f13018c; // string/partner_program_join_anchor_desc
    public static int partner_program_join_anchor_title = 0x7f13018d; // string/partner_program_join_anchor_title
    public static int partner_program_join_market_desc = 0x7f13018e; // string/partner_program_join_market_desc
    public static int partner_program_join_market_title = 0x7f13018f; // string/partner_program_join_market_title
    public static int partner_program_join_ops_desc = 0x7f130190; // string/partner_program_join_ops_desc
    public static int partner_program_join_ops_title = 0x7f130191; // string/partner_program_join_ops_title
    public static int partner_program_join_tech_desc = 0x7f130192; // string/partner_program_join_tech_desc
    public static int partner_program_join_tech_title = 0x7f130193; // string/partner_program_join_tech_title
    public static int partner_program_lead = 0x7f130194; // string/partner_program_lead
    public static int partner_program_page_title = 0x7f130195; // string/partner_program_page_title
    public static int partner_program_section_contact = 0x7f130196; // string/partner_program_section_contact
    public static int partner_program_section_join = 0x7f130197; // string/partner_program_section_join
    public static int partner_program_section_offer = 0x7f130198; // string/partner_program_section_offer
    public static int partner_program_section_who = 0x7f130199; // string/partner_program_section_who
    public static int password_hint = 0x7f13019a; // string/password_hint
    public static int tagline_cn = 0x7f13021b; // string/tagline_cn
    public static int tagline_en = 0x7f13021c; // string/tagline_en
    public static int username_hint = 0x7f13022c; // string/username_hint
    public static int vendor_push_channel_group_name = 0x7f13022f; // string/vendor_push_channel_group_name
    public static int vendor_push_channel_im_desc = 0x7f130230; // string/vendor_push_channel_im_desc
    public static int vendor_push_channel_im_name = 0x7f130231; // string/vendor_push_channel_im_name
    public static int vendor_push_channel_oppo_service_desc = 0x7f130232; // string/vendor_push_channel_oppo_service_desc
    public static int vendor_push_channel_oppo_service_name = 0x7f130233; // string/vendor_push_channel_oppo_service_name
    public static int vendor_push_channel_voip_desc = 0x7f130234; // string/vendor_push_channel_voip_desc
    public static int vendor_push_channel_voip_name = 0x7f130235; // string/vendor_push_channel_voip_name
    public static int widget_connect_description = 0x7f130236; // string/widget_connect_description
    public static int widget_connect_title = 0x7f130237; // string/widget_connect_title

    private string() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100001; // mipmap/ic_launcher
    public static int ic_launcher_foreground = 0x7f100002; // mipmap/ic_launcher_foreground
    public static int ic_launcher_round = 0x7f100003; // mipmap/ic_launcher_round

    private mipmap() {}
  }

  public static final class xml {
    public static int connect_home_widget_info = 0x7f160000; // xml/connect_home_widget_info
    public static int file_paths = 0x7f160001; // xml/file_paths

    private xml() {}
  }

  public static final class menu {
    public static int ai_chat_menu = 0x7f0f0000; // menu/ai_chat_menu
    public static int bottom_nav_menu = 0x7f0f0001; // menu/bottom_nav_menu
    public static int menu_forward_toolbar = 0x7f0f0002; // menu/menu_forward_toolbar
    public static int menu_gift_detail = 0x7f0f0003; // menu/menu_gift_detail
    public static int menu_rtc_match_history = 0x7f0f0004; // menu/menu_rtc_match_history
    public static int profile_settings_menu = 0x7f0f0005; // menu/profile_settings_menu

    private menu() {}
  }

  public static final class style {
    public static int AnchorLiveBarBtn = 0x7f140008; // style/AnchorLiveBarBtn
    public static int BottomNavigationTextStyle = 0x7f14012f; // style/BottomNavigationTextStyle
    public static int BottomNavigationViewStyle = 0x7f140130; // style/BottomNavigationViewStyle
    public static int FootSubText = 0x7f140154; // style/FootSubText
    public static int FootTabText = 0x7f140155; // style/FootTabText
    public static int FriendSortSegmentButton = 0x7f140156; // style/FriendSortSegmentButton
    public static int FriendWallAvatarShape = 0x7f140157; // style/FriendWallAvatarShape
    public static int GroupAppIcon = 0x7f140158; // style/GroupAppIcon
    public static int GroupAppLabel = 0x7f140159; // style/GroupAppLabel
    public static int GroupAppListAccessory = 0x7f14015a; // style/GroupAppListAccessory
    public static int GroupAppListDivider = 0x7f14015b; // style/GroupAppListDivider
    public static int GroupAppListIcon = 0x7f14015c; // style/GroupAppListIcon
    public static int GroupAppListRow = 0x7f14015d; // style/GroupAppListRow
    public static int GroupAppListSubtitle = 0x7f14015e; // style/GroupAppListSubtitle
    public static int GroupAppListTextWrap = 0x7f14015f; // style/GroupAppListTextWrap
    public static int GroupAppListTitle = 0x7f140160; // style/GroupAppListTitle
    public static int GroupAppSectionTitle = 0x7f140161; // style/GroupAppSectionTitle
    public static int GroupAppTile = 0x7f140162; // style/GroupAppTile
    public static int MeServiceDivider = 0x7f140177; // style/MeServiceDivider
    public static int MeServiceRow = 0x7f140178; // style/MeServiceRow
    public static int MeServiceRowChevron = 0x7f140179; // style/MeServiceRowChevron
    public static int MeServiceRowIcon = 0x7f14017a; // style/MeServiceRowIcon
    public static int MeServiceRowTitle = 0x7f14017b; // style/MeServiceRowTitle
    public static int NumberKeyboardButton = 0x7f14017c; // style/NumberKeyboardButton
    public static int RealNameSwitchStyle = 0x7f140192; // style/RealNameSwitchStyle
    public static int RtcVideoReportBottomSheetStyle = 0x7f140193; // style/RtcVideoReportBottomSheetStyle
    public static int RtcVideoReportBottomSheetTheme = 0x7f140194; // style/RtcVideoReportBottomSheetTheme
    public static int ShapeAppearance_DKChat_CircleImageView = 0x7f1401a6; // style/ShapeAppearance_DKChat_CircleImageView
    public static int ShapeAppearance_DKChat_CompanionCover = 0x7f1401a7; // style/ShapeAppearance_DKChat_CompanionCover
    public static int ShapeAppearance_DKChat_CompanionListCover = 0x7f1401a8; // style/ShapeAppearance_DKChat_CompanionListCover
    public static int ShapeAppearance_DKChat_NoteSheetTop = 0x7f1401a9; // style/ShapeAppearance_DKChat_NoteSheetTop
    public static int Theme_DKChat = 0x7f14027b; // style/Theme_DKChat
    public static int Theme_DKChat_AiMemoryDark = 0x7f14027c; // style/Theme_DKChat_AiMemoryDark
    public static int Theme_DKChat_DarkBars = 0x7f14027d; // style/Theme_DKChat_DarkBars
    public static int Theme_DKChat_DarkSystemBars = 0x7f14027e; // style/Theme_DKChat_DarkSystemBars
    public static int Theme_DKChat_DarkSystemBars_PostSplash = 0x7f14027f; // style/Theme_DKChat_DarkSystemBars_PostSplash
    public static int Theme_DKChat_LiveNotice = 0x7f140280; // style/Theme_DKChat_LiveNotice
    public static int Theme_DKChat_NoActionBar = 0x7f140281; // style/Theme_DKChat_NoActionBar
    public static int Theme_DKChat_NoteDetailSheet = 0x7f140282; // style/Theme_DKChat_NoteDetailSheet
    public static int Theme_DKChat_SlideOver = 0x7f140283; // style/Theme_DKChat_SlideOver
    public static int Theme_DKChat_TransparentBackground = 0x7f140284; // style/Theme_DKChat_TransparentBackground
    public static int UboField = 0x7f14034d; // style/UboField
    public static int UboFieldIcon = 0x7f14034e; // style/UboFieldIcon
    public static int UboMsgDialogTheme = 0x7f14034f; // style/UboMsgDialogTheme
    public static int UboPrimaryButton = 0x7f140350; // style/UboPrimaryButton
    public static int WheelPickerDialogTheme = 0x7f140351; // style/WheelPickerDialogTheme
    public static int Widget_DKChat_IosSwitch = 0x7f14039d; // style/Widget_DKChat_IosSwitch
    public static int Widget_DKChat_PrimaryButton_Flat = 0x7f14039e; // style/Widget_DKChat_PrimaryButton_Flat

    private style() {}
  }

  public static final class styleable {
    public static int[] SwitcherXView = {
      0x01010106, 0x7f04049e, 0x7f04049f, 0x7f0404a0
    };
    public static int SwitcherXView_android_checked = 0; // styleable/SwitcherXView_android_checked
    public static int SwitcherXView_switcher_icon_color = 1; // styleable/SwitcherXView_switcher_icon_color
    public static int SwitcherXView_switcher_off_color = 2; // styleable/SwitcherXView_switcher_off_color
    public static int SwitcherXView_switcher_on_color = 3; // styleable/SwitcherXView_switcher_on_color

    private styleable() {}
  }
}
