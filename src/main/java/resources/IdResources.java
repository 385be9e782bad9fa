/*
 * Holds integer identifiers as named static constants, one per name, with no behavior beyond
 * holding them. Most are constant variables set on their declaration, and the compiler copies
 * these into every class that uses them. The last five are assigned in a static initializer, so
 * they are read from this class at run time instead. Values rise strictly down the list in the
 * same order as the names sort, so no two names share a value.
 */
package resources;

/**
 * Final with a private constructor, so it can only be used through its static fields and cannot be
 * instantiated or subclassed from outside.
 */
public final class IdResources {
    /**
     * Each field initialized on its declaration is a compile-time constant. Its number is copied
     * into every class that reads it when that class is compiled, so changing a value here means
     * recompiling those readers, and reading one does not initialize this class.
     */
    public static final int accessibility_action_clickable_span = 2131230737;
    /**
     * The thirty-two accessibility_custom_action ids run from 0 to 31 but are numbered in name
     * order, not numeric order: _1 is 2131230739, then _10 through _19 take 2131230740 to
     * 2131230749, so _2 lands on 2131230750.
     */
    public static final int accessibility_custom_action_0 = 2131230738;
    public static final int accessibility_custom_action_1 = 2131230739;
    public static final int accessibility_custom_action_10 = 2131230740;
    public static final int accessibility_custom_action_11 = 2131230741;
    public static final int accessibility_custom_action_12 = 2131230742;
    public static final int accessibility_custom_action_13 = 2131230743;
    public static final int accessibility_custom_action_14 = 2131230744;
    public static final int accessibility_custom_action_15 = 2131230745;
    public static final int accessibility_custom_action_16 = 2131230746;
    public static final int accessibility_custom_action_17 = 2131230747;
    public static final int accessibility_custom_action_18 = 2131230748;
    public static final int accessibility_custom_action_19 = 2131230749;
    /**
     * _2 is 12 above _0 because the ten names _10 to _19 sort between _1 and _2. The same happens
     * at _3 (2131230761), which comes after _20 to _29.
     */
    public static final int accessibility_custom_action_2 = 2131230750;
    public static final int accessibility_custom_action_20 = 2131230751;
    public static final int accessibility_custom_action_21 = 2131230752;
    public static final int accessibility_custom_action_22 = 2131230753;
    public static final int accessibility_custom_action_23 = 2131230754;
    public static final int accessibility_custom_action_24 = 2131230755;
    public static final int accessibility_custom_action_25 = 2131230756;
    public static final int accessibility_custom_action_26 = 2131230757;
    public static final int accessibility_custom_action_27 = 2131230758;
    public static final int accessibility_custom_action_28 = 2131230759;
    public static final int accessibility_custom_action_29 = 2131230760;
    public static final int accessibility_custom_action_3 = 2131230761;
    public static final int accessibility_custom_action_30 = 2131230762;
    public static final int accessibility_custom_action_31 = 2131230763;
    /**
     * _4 is only 3 above _3 because just _30 and _31 sort in between. From _4 to _9 the values are
     * consecutive, 2131230764 to 2131230769.
     */
    public static final int accessibility_custom_action_4 = 2131230764;
    public static final int accessibility_custom_action_5 = 2131230765;
    public static final int accessibility_custom_action_6 = 2131230766;
    public static final int accessibility_custom_action_7 = 2131230767;
    public static final int accessibility_custom_action_8 = 2131230768;
    public static final int accessibility_custom_action_9 = 2131230769;
    /**
     * The values leave gaps: action0 is 2131230770 and the next name, action_bar, is 2131230778,
     * so an id cannot be found by adding one to its neighbor.
     */
    public static final int action0 = 2131230770;
    public static final int action_bar = 2131230778;
    public static final int action_bar_activity_content = 2131230779;
    public static final int action_bar_container = 2131230780;
    public static final int action_bar_root = 2131230781;
    public static final int action_bar_spinner = 2131230782;
    public static final int action_bar_subtitle = 2131230783;
    public static final int action_bar_title = 2131230784;
    /**
     * Another gap: action_bar_title ends at 2131230784 and action_container starts at 2131230799.
     */
    public static final int action_container = 2131230799;
    public static final int action_context_bar = 2131230800;
    public static final int action_divider = 2131230802;
    public static final int action_image = 2131230809;
    public static final int action_menu_divider = 2131230812;
    public static final int action_menu_presenter = 2131230813;
    public static final int action_mode_bar = 2131230814;
    public static final int action_mode_bar_stub = 2131230815;
    public static final int action_mode_close_button = 2131230816;
    /**
     * action_text at 2131230900 follows action_mode_close_button at 2131230816, a jump of 84.
     */
    public static final int action_text = 2131230900;
    public static final int actions = 2131230903;
    public static final int activity_chooser_view_content = 2131230904;
    public static final int add = 2131230905;
    public static final int adjust_height = 2131230907;
    public static final int adjust_width = 2131230908;
    public static final int alertTitle = 2131230909;
    public static final int async = 2131230920;
    public static final int auto = 2131230921;
    public static final int blocking = 2131230932;
    public static final int bottom = 2131230937;
    public static final int buttonPanel = 2131230949;
    public static final int cancel_action = 2131230952;
    public static final int checkbox = 2131230961;
    public static final int checked = 2131230962;
    public static final int chronometer = 2131230969;
    public static final int content = 2131231004;
    public static final int contentPanel = 2131231005;
    public static final int custom = 2131231013;
    public static final int customPanel = 2131231014;
    public static final int dark = 2131231016;
    public static final int decor_content_parent = 2131231020;
    public static final int default_activity_button = 2131231021;
    public static final int dialog_button = 2131231030;
    public static final int edit_query = 2131231053;
    public static final int end = 2131231055;
    public static final int end_padder = 2131231057;
    public static final int expand_activities_button = 2131231061;
    public static final int expanded_menu = 2131231062;
    public static final int forever = 2131231077;
    public static final int fragment_container_view_tag = 2131231078;
    public static final int group_divider = 2131231085;
    public static final int home = 2131231092;
    public static final int icon = 2131231097;
    public static final int icon_group = 2131231098;
    public static final int icon_only = 2131231099;
    public static final int image = 2131231103;
    public static final int info = 2131231106;
    public static final int italic = 2131231110;
    public static final int left = 2131231117;
    public static final int light = 2131231120;
    public static final int line1 = 2131231121;
    public static final int line3 = 2131231122;
    /**
     * listMode (2131231124) comes before list_item (2131231125) because uppercase M sorts before
     * the underscore in character-code order. The same rule puts titleDividerNoCustom between
     * title and title_template.
     */
    public static final int listMode = 2131231124;
    public static final int list_item = 2131231125;
    public static final int media_actions = 2131231149;
    public static final int message = 2131231150;
    public static final int multiply = 2131231184;
    public static final int none = 2131231200;
    public static final int normal = 2131231201;
    public static final int notification_background = 2131231204;
    public static final int notification_main_column = 2131231205;
    public static final int notification_main_column_container = 2131231206;
    public static final int off = 2131231210;
    /**
     * on is 2131231211. The static-initialized os_bgimage ids sort right after it and take
     * 2131231219 to 2131231223, ahead of parentPanel at 2131231231.
     */
    public static final int on = 2131231211;
    public static final int parentPanel = 2131231231;
    public static final int progress_circular = 2131231271;
    public static final int progress_horizontal = 2131231272;
    public static final int radio = 2131231274;
    public static final int right = 2131231281;
    public static final int right_icon = 2131231283;
    public static final int right_side = 2131231284;
    public static final int screen = 2131231295;
    public static final int scrollIndicatorDown = 2131231297;
    public static final int scrollIndicatorUp = 2131231298;
    public static final int scrollView = 2131231299;
    /**
     * The ten search_ ids are consecutive, 2131231302 to 2131231311, and select_dialog_listview
     * then skips to 2131231313.
     */
    public static final int search_badge = 2131231302;
    public static final int search_bar = 2131231303;
    public static final int search_button = 2131231304;
    public static final int search_close_btn = 2131231305;
    public static final int search_edit_frame = 2131231306;
    public static final int search_go_btn = 2131231307;
    public static final int search_mag_icon = 2131231308;
    public static final int search_plate = 2131231309;
    public static final int search_src_text = 2131231310;
    public static final int search_voice_btn = 2131231311;
    public static final int select_dialog_listview = 2131231313;
    public static final int shortcut = 2131231318;
    public static final int spacer = 2131231336;
    public static final int special_effects_controller_view_tag = 2131231337;
    public static final int split_action_bar = 2131231340;
    public static final int src_atop = 2131231345;
    public static final int src_in = 2131231346;
    public static final int src_over = 2131231347;
    public static final int standard = 2131231348;
    public static final int start = 2131231349;
    public static final int status_bar_latest_event_content = 2131231356;
    public static final int submenuarrow = 2131231365;
    public static final int submit_area = 2131231366;
    public static final int tabMode = 2131231368;
    /**
     * The thirteen tag_ ids are consecutive from 2131231369 to 2131231381, directly after tabMode
     * at 2131231368.
     */
    public static final int tag_accessibility_actions = 2131231369;
    public static final int tag_accessibility_clickable_spans = 2131231370;
    public static final int tag_accessibility_heading = 2131231371;
    public static final int tag_accessibility_pane_title = 2131231372;
    public static final int tag_on_apply_window_listener = 2131231373;
    public static final int tag_on_receive_content_listener = 2131231374;
    public static final int tag_on_receive_content_mime_types = 2131231375;
    public static final int tag_screen_reader_focusable = 2131231376;
    public static final int tag_state_description = 2131231377;
    public static final int tag_transition_group = 2131231378;
    public static final int tag_unhandled_key_event_manager = 2131231379;
    public static final int tag_unhandled_key_listeners = 2131231380;
    public static final int tag_window_insets_animation_callback = 2131231381;
    public static final int text = 2131231387;
    public static final int text2 = 2131231388;
    /**
     * textSpacerNoButtons (2131231390) follows text2 (2131231388) because the digit 2 sorts before
     * uppercase S, and 2131231389 is skipped.
     */
    public static final int textSpacerNoButtons = 2131231390;
    public static final int textSpacerNoTitle = 2131231391;
    public static final int time = 2131231403;
    public static final int title = 2131231404;
    public static final int titleDividerNoCustom = 2131231405;
    public static final int title_template = 2131231406;
    public static final int top = 2131231408;
    public static final int topPanel = 2131231409;
    public static final int unchecked = 2131231419;
    public static final int uniform = 2131231420;
    public static final int up = 2131231423;
    public static final int view_tree_lifecycle_owner = 2131231429;
    public static final int view_tree_saved_state_registry_owner = 2131231430;
    public static final int view_tree_view_model_store_owner = 2131231431;
    public static final int visible_removing_fragment_view_tag = 2131231433;
    public static final int wide = 2131231440;
    public static final int wrap_content = 2131231444;
    /**
     * These five are blank finals with no initializer, so they are not compile-time constants.
     * Every read goes to this class at run time and first forces its static initializer to run,
     * and they cannot be used as case labels in a switch.
     */
    public static final int os_bgimage_notif_bgimage;
    public static final int os_bgimage_notif_bgimage_align_layout;
    public static final int os_bgimage_notif_bgimage_right_aligned;
    public static final int os_bgimage_notif_body;
    public static final int os_bgimage_notif_title;

    static {
        os_bgimage_notif_bgimage = 2131231219;
        os_bgimage_notif_bgimage_align_layout = 2131231220;
        os_bgimage_notif_bgimage_right_aligned = 2131231221;
        os_bgimage_notif_body = 2131231222;
        os_bgimage_notif_title = 2131231223;
    }

    /**
     * Private and empty, so nothing outside this class can create an instance, and the class has
     * no instance members that would need one.
     */
    private IdResources() {
    }
}
