/*
 * Holds a fixed table of int resource ids for the ToolbarButton library, grouped in the nested
 * Dimens class so callers reach them as ToolbarButtonIds.Dimens.name. Nothing here computes
 * anything or changes at run time; each field is a public static final int that other code reads
 * when it needs an id. Every field except toolbar_button_elevation is set inline with a literal,
 * which makes it a compile-time constant. Java inlines such constants into the code that reads
 * them, so after a value changes, those readers keep the old value until they are rebuilt.
 */
package am.gaut.android.toolbarbutton;

/**
 * Resource ids of the ToolbarButton library.
 */

public final class ToolbarButtonIds {

    /**
     * Fields are listed in name order, not id order, and the ids are not contiguous. Code must
     * look each one up by name and never derive one id from another by arithmetic or by position.
     */
    public static final class Dimens {

        /**
         * An example of how name order and id order differ: this field is 2131296270, while the
         * next one, which comes later alphabetically, is 2131296258, twelve lower.
         */
        public static final int abc_action_bar_content_inset_material =
                2131296270;

        public static final int abc_action_bar_default_height_material =
                2131296258;

        public static final int abc_action_bar_default_padding_end_material =
                2131296271;

        public static final int abc_action_bar_default_padding_start_material =
                2131296272;

        public static final int abc_action_bar_icon_vertical_padding_material =
                2131296285;

        public static final int abc_action_bar_overflow_padding_end_material =
                2131296286;

        public static final int abc_action_bar_overflow_padding_start_material =
                2131296287;

        public static final int abc_action_bar_progress_bar_size =
                2131296259;

        public static final int abc_action_bar_stacked_max_height =
                2131296288;

        public static final int abc_action_bar_stacked_tab_max_width =
                2131296289;

        public static final int abc_action_bar_subtitle_bottom_margin_material =
                2131296290;

        public static final int abc_action_bar_subtitle_top_margin_material =
                2131296291;

        public static final int abc_action_button_min_height_material =
                2131296292;

        public static final int abc_action_button_min_width_material =
                2131296293;

        public static final int abc_action_button_min_width_overflow_material =
                2131296294;

        /**
         * This id, 2131296256, is the lowest value in the table. The values run up to 2131296485
         * with gaps; for instance, no id falls between 2131296384 and 2131296456.
         */
        public static final int abc_alert_dialog_button_bar_height =
                2131296256;

        public static final int abc_button_inset_horizontal_material =
                2131296295;

        public static final int abc_button_inset_vertical_material =
                2131296296;

        public static final int abc_button_padding_horizontal_material =
                2131296297;

        public static final int abc_button_padding_vertical_material =
                2131296298;

        public static final int abc_config_prefDialogWidth =
                2131296262;

        public static final int abc_control_corner_material =
                2131296299;

        public static final int abc_control_inset_material =
                2131296300;

        public static final int abc_control_padding_material =
                2131296301;

        public static final int abc_dialog_fixed_height_major =
                2131296263;

        public static final int abc_dialog_fixed_height_minor =
                2131296264;

        public static final int abc_dialog_fixed_width_major =
                2131296265;

        public static final int abc_dialog_fixed_width_minor =
                2131296266;

        public static final int abc_dialog_list_padding_vertical_material =
                2131296302;

        public static final int abc_dialog_min_width_major =
                2131296267;

        public static final int abc_dialog_min_width_minor =
                2131296268;

        public static final int abc_dialog_padding_material =
                2131296303;

        public static final int abc_dialog_padding_top_material =
                2131296304;

        /**
         * This is not the same id as disabled_alpha_material_dark further down (2131296305 here
         * against 2131296375 there). The two names differ only by prefix, so using one in place of
         * the other still compiles but reads a different resource.
         */
        public static final int abc_disabled_alpha_material_dark =
                2131296305;

        public static final int abc_disabled_alpha_material_light =
                2131296306;

        public static final int abc_dropdownitem_icon_width =
                2131296307;

        public static final int abc_dropdownitem_text_padding_left =
                2131296308;

        public static final int abc_dropdownitem_text_padding_right =
                2131296309;

        public static final int abc_edit_text_inset_bottom_material =
                2131296310;

        public static final int abc_edit_text_inset_horizontal_material =
                2131296311;

        public static final int abc_edit_text_inset_top_material =
                2131296312;

        public static final int abc_floating_window_z =
                2131296313;

        public static final int abc_list_item_padding_horizontal_material =
                2131296314;

        public static final int abc_panel_menu_list_width =
                2131296315;

        public static final int abc_search_view_preferred_width =
                2131296316;

        /**
         * This field sits among names whose values run from 2131296316 to 2131296319, yet it holds
         * 2131296269. It is another case where alphabetical neighbours are far apart in value.
         */
        public static final int abc_search_view_text_min_width =
                2131296269;

        public static final int abc_seekbar_track_background_height_material =
                2131296317;

        public static final int abc_seekbar_track_progress_height_material =
                2131296318;

        public static final int abc_select_dialog_padding_start_material =
                2131296319;

        public static final int abc_switch_padding =
                2131296283;

        public static final int abc_text_size_body_1_material =
                2131296320;

        public static final int abc_text_size_body_2_material =
                2131296321;

        public static final int abc_text_size_button_material =
                2131296322;

        public static final int abc_text_size_caption_material =
                2131296323;

        public static final int abc_text_size_display_1_material =
                2131296324;

        public static final int abc_text_size_display_2_material =
                2131296325;

        public static final int abc_text_size_display_3_material =
                2131296326;

        public static final int abc_text_size_display_4_material =
                2131296327;

        public static final int abc_text_size_headline_material =
                2131296328;

        public static final int abc_text_size_large_material =
                2131296329;

        public static final int abc_text_size_medium_material =
                2131296330;

        public static final int abc_text_size_menu_material =
                2131296331;

        public static final int abc_text_size_small_material =
                2131296332;

        public static final int abc_text_size_subhead_material =
                2131296333;

        /**
         * The two toolbar text-size entries, 2131296260 here and 2131296261 below, are distinct
         * from abc_text_size_title_material (2131296334). Pick the one whose name matches the
         * place it is used.
         */
        public static final int abc_text_size_subtitle_material_toolbar =
                2131296260;

        public static final int abc_text_size_title_material =
                2131296334;

        public static final int abc_text_size_title_material_toolbar =
                2131296261;

        /**
         * Entries with the design_ prefix mostly run from 2131296354 upward. Several of them, such
         * as design_navigation_max_width and the snackbar widths, fall instead in the lower block
         * from 2131296273 to 2131296280.
         */
        public static final int design_appbar_elevation =
                2131296354;

        public static final int design_bottom_sheet_modal_elevation =
                2131296355;

        public static final int design_bottom_sheet_modal_peek_height =
                2131296356;

        public static final int design_fab_border_width =
                2131296357;

        public static final int design_fab_elevation =
                2131296358;

        public static final int design_fab_image_size =
                2131296359;

        public static final int design_fab_size_mini =
                2131296360;

        public static final int design_fab_size_normal =
                2131296361;

        public static final int design_fab_translation_z_pressed =
                2131296362;

        public static final int design_navigation_elevation =
                2131296363;

        public static final int design_navigation_icon_padding =
                2131296364;

        public static final int design_navigation_icon_size =
                2131296365;

        public static final int design_navigation_max_width =
                2131296273;

        public static final int design_navigation_padding_bottom =
                2131296366;

        public static final int design_navigation_separator_vertical_padding =
                2131296367;

        public static final int design_snackbar_action_inline_max_width =
                2131296274;

        public static final int design_snackbar_background_corner_radius =
                2131296275;

        public static final int design_snackbar_elevation =
                2131296368;

        public static final int design_snackbar_extra_spacing_horizontal =
                2131296276;

        public static final int design_snackbar_max_width =
                2131296277;

        public static final int design_snackbar_min_width =
                2131296278;

        public static final int design_snackbar_padding_horizontal =
                2131296369;

        public static final int design_snackbar_padding_vertical =
                2131296370;

        public static final int design_snackbar_padding_vertical_2lines =
                2131296279;

        public static final int design_snackbar_text_size =
                2131296371;

        public static final int design_tab_max_width =
                2131296372;

        public static final int design_tab_scrollable_min_width =
                2131296280;

        public static final int design_tab_text_size =
                2131296373;

        public static final int design_tab_text_size_2line =
                2131296374;

        /**
         * These two ids sit at 2131296375 and 2131296376. A gap follows them, since the highlight
         * ids start at 2131296379.
         */
        public static final int disabled_alpha_material_dark =
                2131296375;

        public static final int disabled_alpha_material_light =
                2131296376;

        public static final int highlight_alpha_material_colored =
                2131296379;

        public static final int highlight_alpha_material_dark =
                2131296380;

        public static final int highlight_alpha_material_light =
                2131296381;

        /**
         * These are three consecutive ids, 2131296382 to 2131296384, directly after the highlight
         * group's 2131296379 to 2131296381.
         */
        public static final int item_touch_helper_max_drag_scroll_per_frame =
                2131296382;

        public static final int item_touch_helper_swipe_escape_max_velocity =
                2131296383;

        public static final int item_touch_helper_swipe_escape_velocity =
                2131296384;

        /**
         * The notification group jumps to 2131296456 through 2131296458, well above every entry
         * before it.
         */
        public static final int notification_large_icon_height =
                2131296456;

        public static final int notification_large_icon_width =
                2131296457;

        public static final int notification_subtext_size =
                2131296458;

        /**
         * This field is declared as a blank final and assigned in the static block below rather
         * than inline. Unlike its siblings, it is therefore not a compile-time constant: readers
         * fetch its value from this class at run time instead of holding an inlined copy, and it
         * cannot serve as a case label in a switch.
         */
        public static final int toolbar_button_elevation;

        static {
            // The static initializer runs once, when Dimens is initialized and before any read of
            // this field returns. The blank-final rule makes it a compile error to assign the
            // field twice or to leave it unassigned.
            toolbar_button_elevation = 2131296484;
        }

        /**
         * This field is set inline like the others, so it is a compile-time constant. Its value,
         * 2131296485, is one above toolbar_button_elevation and is the highest id in the table.
         */
        public static final int toolbar_button_padding =
                2131296485;
    }

}
