/*
 * Loads, caches and serves the program's localized strings, fonts and toolbar images through one
 * shared instance. initializeResources must run before any other static getter. It picks the
 * component used to create and observe images, loads the resource bundle for the requested
 * language, replaces the cos, sin and tan keywords with their translations, and cuts every icon
 * and button picture out of a few GIF sheets into a shared table. After that, getString reads the
 * bundle directly, getFont parses font descriptions from the bundle on first use and caches them
 * in the same table, and getImage and getButtonImage only read what initialization stored. Calling
 * any getter before initialization fails with a NullPointerException, because the instance does
 * not yet exist.
 */
package com.seltevia.Utilities;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * All state lives in static fields plus one instance. Nothing here resets initialized, so the
 * first successful initialization fixes the language and the image component for the rest of the
 * process.
 */
public class fp_resource {
    /**
     * Base name handed to ResourceBundle.getBundle, which adds locale suffixes to it. When no
     * matching file exists at all, getBundle throws MissingResourceException, and the catch in
     * initialize handles it.
     */
    private static final String RSRC_FILE = "resources.fp";

    /**
     * Upper clamp that getFont applies to sizes read from the bundle; a description such as
     * Times,plain,48 yields a 36-point font.
     */
    static final int MAX_FONT_SIZE = 36;
    /**
     * Lower clamp for the same parse: a requested size of 8 becomes 10, so every parsed font is at
     * least 10 points.
     */
    static final int MIN_FONT_SIZE = 10;

    /**
     * Edge length in pixels of each transform icon cut by the three-argument getIcon.
     * loadGrapherIcons also steps by kIconSize+1, that is 17 pixels, between neighbouring icons in
     * the sheet.
     */
    static final int kIconSize = 16;


    /**
     * Returned by getFont whenever a description is missing or malformed. It is not stored in the
     * cache, so a bad entry is parsed again on each call.
     */
    static final Font DFLT_FONT = new Font("Helvetica", Font.PLAIN, 10);

    /**
     * Bundle of localized text for the chosen language. It stays null until initialize runs, and
     * get reads it for every string and every font description.
     */
    private ResourceBundle strings;
    /**
     * Single shared object created by initializeResources; every static getter delegates to it.
     */
    private static fp_resource instance;
    /**
     * Cache keyed by the k* and font_* constants. It holds Image values from loadGrapherIcons,
     * mostly ButtonImage values from createButtonImages, and Font values added by getFont. Callers
     * must use the getter that matches the stored type, or the cast in that getter throws
     * ClassCastException.
     */
    private Hashtable resources;
    /**
     * Component used both to create offscreen images and as the ImageObserver while drawing. It is
     * either the owner passed to initializeResources or the hidden frame FRM.
     */
    private static Component OBS;
    /**
     * Makes initializeResources run once. It is set only after initialize returns normally, so a
     * failed attempt leaves it false and lets the applet retry enter again.
     */
    static boolean initialized = false;

    //the evaluator keywords
    public static String cos = "cos";
    /**
     * These two, with cos above, start as the English names. initialize overwrites them with the
     * bundle's translations of str_cos, str_sin and str_tan, so code reading them after
     * initialization sees the localized keyword, while code reading them before sees the literal
     * defaults.
     */
    public static String sin = "sin";
    public static String tan = "tan";


    /**
     * Created when the class loads, so this Frame exists even when an owner is supplied. It also
     * parents the error dialog shown when an image file cannot be loaded.
     */
    private static Frame FRM = new Frame();

    /**
     * Keys into the resources table for the transform icons, toolbar buttons, scrollbar pieces and
     * other pictures. The font_* keys here are looked up by getFont both in the cache and in the
     * bundle. The image keys never reach the bundle, so their text only has to be distinct within
     * the table.
     */
    public static final String
        kAnchorIcon = "anchoricon",
        kStretchUDIcon = "strechudicon",
        kUpArrowIcon = "uparrowicon",
        kDownArrowIcon = "downarrowicon",
        kLeftArrowIcon = "leftarrowicon",
        kRightArrowIcon = "rightarrowicon",
        kStretchLRIcon = "stretchlricon",
        kMirrorYIcon = "mirroryicon",
        kMirrorXIcon = "mirrorxicon",
        kMirrorXYIcon = "mirrorxyicon",

        kArrowButton = "arrowbutton",
        kMagButton = "magbutton",
        kMagUnmagButton = "magunmagbutton",
        kMag2Button = "mag2button",
        kCurve1Button = "curve1button",
        kCurve2Button = "curve2button",
        kEq1Button = "eq1button",
        kEq2Button = "eq2button",
        kEq3Button = "eq3button",
        kPoint1Button = "point1button",
        kPoint2Button = "point2button",
        kPoint3Button = "point3button",
        kLine1Button = "line1button",
        kLine2Button = "line2button",
        kLine3Button = "line3button",
        kSlope1Button = "slope1button",
        kSlope2Button = "slope2button",
        kSlope3Button = "slope3button",
        kSlope4Button = "slope4button",
        kSlope5Button = "slope5button",
        kBar1Button = "bar1button",
        kBar2Button = "bar2button",
        kBar3Button = "bar3button",
        kTranslateButton = "translatebutton",
        kMirrorButton = "mirrowbutton",
        kStretchButton = "stretchbutton",
        kTargetButton = "targetbutton",

        kLRRect1Icon = "lrrect1icon",
        kLRRect2Icon = "lrrect2icon",
        kLRRect3Icon = "lrrect3icon",
        kLRRect4Icon = "lrrect4icon",
        kLRSemi1Icon = "lrsemi1icon",
        kLRSemi2Icon = "lrsemi2icon",

        kScrollbarImgs = "scrollbarimgs",
        kScrollbarImgsUp = "scrollbarimgsup",
        kScrollbarImgsDown = "scrollbarimgsdown",

        font_dialog = "font_dialog",
        font_dialog_small = "font_dialog_small",
        font_dialog_large = "font_dialog_large",
        font_row_ops_history_window = "font_row_ops_history_window",
        font_menus = "font_menus",

        str_d_sequence_generator = "str_d_sequence_generator";



  /**
   * Keys passed to getString and looked up in the bundle. The str_* value is the literal bundle
   * key, so changing a value without changing every bundle file makes get print a missing-resource
   * message and return an empty string.
   */
  public static final String
    image_about = "image_about",
	image_splash       = "image_splash",

	str_about			= "str_about",
	str_abs				= "str_abs",
	str_accum="str_accum",
	str_accumulate			= "str_accumulate",
	str_accumulate_starting_from= "str_accumulate_starting_from",
	str_accumulated_bar_areas_to_table="str_accumulated_bar_areas_to_table",
    str_acos			= "str_acos",
	str_acot="str_acot",
	str_acsc			= "str_acsc",
	str_act_on_links="str_act_on_links",
	str_activate_column="str_activate_column",
	str_add_bars="str_add_bars",
	str_add_graph_window="str_add_graph_window",
	str_add_ordinates="str_add_ordinates",
	str_add_points="str_add_points",
	str_add_slopes="str_add_slopes",
	str_addsubtract_ordinates="str_addsubtract_ordinates",
	str_all_bars_are_the_same_width="str_all_bars_are_the_same_width",
	str_allow_automatic_inversion_of_matrices="str_allow_automatic_inversion_of_matrices",
	str_allow_automatic_solutions_to_linear_systems="str_allow_automatic_solutions_to_linear_systems",
	str_allow_determinants="str_allow_determinants",
	str_along_length_of_rtheta="str_along_length_of_rtheta",
	str_along_theta="str_along_theta",
	str_arccos			= "str_arccos",
	str_arccot			= "str_arccot",
	str_arccsc			= "str_arccsc",
	str_arcsec			= "str_arcsec",
	str_arcsin			= "str_arcsin",
	str_arctan			= "str_arctan",
	str_areas="str_areas",
	str_are_you_sure="str_are_you_sure",
	str_are_you_sure__any_changes_will_be_lost="str_are_you_sure__any_changes_will_be_lost",
	str_are_you_sure_you_want_to_delete_scale="str_are_you_sure_you_want_to_delete_scale",
	str_arithmetic_mean="str_arithmetic_mean",
	str_ascending="str_ascending",
	str_asd				= "str_asd",
	str_asec			= "str_asec",
	str_asin			= "str_asin",
	str_atan			= "str_atan",
	str_augment="str_augment",
	str_augment_matrix="str_augment_matrix",
	str_augment_with_single_column="str_augment_with_single_column",
	str_autoassign_colors="str_autoassign_colors",
	str_autodefine_objects="str_autodefine_objects",
	str_auto_fit="str_auto_fit",
	str_axes_min_ge_max="str_axes_min_ge_max",
	str_axes_ticks_se_zero="str_axes_ticks_se_zero",
	str_blanks="str_blanks",
	str_back="str_back",
	str_bar="str_bar",
	str_bar_set="str_bar_set",
	str_bar_width="str_bar_width",
	str_bar_width_extends_to_next_point="str_bar_width_extends_to_next_point",
	str_bar_width_style="str_bar_width_style",
	str_bars_centered="str_bars_centered",
	str_bars_contiguous="str_bars_contiguous",
	str_bars_from_points="str_bars_from_points",
	str_bars_on_left="str_bars_on_left",
	str_bars_on_right="str_bars_on_right",
	str_bars_to_graph="str_bars_to_graph",
	str_bars_to_table_as_areas="str_bars_to_table_as_areas",
	str_bars_to_table_as_heights="str_bars_to_table_as_heights",
	str_base="str_base",
	str_both="str_both",
	str_button_name="str_button_name",
	str_button_to_grapher="str_button_to_grapher",
	str_by_sweeping="str_by_sweeping",
	str_calculator="str_calculator",
	str_calculator_options="str_calculator_options",
	str_call_matrix="str_call_matrix",
	str_cancel="str_cancel",
	str_cannot_cut_the_display_try_copy="str_cannot_cut_the_display_try_copy",
	str_cant_find_matrix="str_cant_find_matrix",
	str_cant_undo="str_cant_undo",
	str_cartesian_plane="str_cartesian_plane",
	str_ceil="str_ceil",
	str_cells="str_cells",
	str_clear="str_clear",
	str_clear_background="str_clear_background",
	str_clear_history="str_clear_history",
	str_clear_matrix_view="str_clear_matrix_view",
	str_clear_others="str_clear_others",
	str_clear_selections="str_clear_selections",
	str_close="str_close",
	str_close_value="str_close_value",
	str_clr="str_clr",
	str_cols="str_cols",
	str_column_setup="str_column_setup",
	str_column_statistics="str_column_statistics",
	str_columns_globally_linked="str_columns_globally_linked",
	str_computer_detects_drawing_is_multivalued_beginning_at="str_computer_detects_drawing_is_multivalued_beginning_at",
	str_computer_detects_equation_as_multivalued_beginning_at="str_computer_detects_equation_as_multivalued_beginning_at",
	str_connect_points="str_connect_points",
	str_continuous="str_continuous",
	str_copy="str_copy",
	str_cos				= "str_cos",
	str_cosh			= "str_cosh",
	str_cot				= "str_cot",
	str_coth			= "str_coth",


	str_couldnt_load_image_file="str_couldnt_load_image_file",
	str_count="str_count",
	str_create_bars_from_points="str_create_bars_from_points",
	str_create_intervals_by="str_create_intervals_by",
    str_create_inervals_options="str_create_inervals_options",
	str_create_matrix="str_create_matrix",
	str_create_sequence_using="str_create_sequence_using",
	str_criteria_for_t="str_criteria_for_t",
	str_csc				= "str_csc",
	str_csch			= "str_csch",
	str_current_scale="str_current_scale",
	str_curve_shapes="str_curve_shapes",
	str_cut="str_cut",
	str_decimal_places_for_this_column="str_decimal_places_for_this_column",
	str_default="str_default",
	str_default_decimal_places="str_default_decimal_places",
	str_define_inverse="str_define_inverse",
	str_define_object="str_define_object",
	str_define_range_for_t="str_define_range_for_t",
	str_delete="str_delete",
	str_delete_button="str_delete_button",
	str_delete_cells="str_delete_cells",
	str_delete_column="str_delete_column",
	str_delete_point="str_delete_point",
	str_delete_scale="str_delete_scale",
	str_descending="str_descending",
	str_det="str_det",
	str_difference="str_difference",
	str_disconnect_points="str_disconnect_points",
	str_discrete="str_discrete",
	str_div="str_div",
	str_divide_into_equal_sections="str_divide_into_equal_sections",
	str_divide_length_into_equal_sections="str_divide_length_into_equal_sections",
	str_divided_by="str_divided_by",
	str_do_it="str_do_it",
	str_done="str_done",
	str_dont_show_trailing_zeros="str_dont_show_trailing_zeros",
	str_down="str_down",
	str_drawings_may_not_be_sampled_along_length_fx="str_drawings_may_not_be_sampled_along_length_fx",
	str_each_entry_will_be_the="str_each_entry_will_be_the",
	str_edit="str_edit",
	str_edit_button="str_edit_button",
	str_edit_matrix="str_edit_matrix",
	str_eliminate_blanks="str_eliminate_blanks",
	str_else="str_else",
	str_elseif="str_elseif",
	str_enter_bar_width="str_enter_bar_width",
	str_enter_width="str_enter_width",
	str_enter_x_coordinate="str_enter_x_coordinate",
	str_entries="str_entries",
	str_equals="str_equals",
	str_equation_to_calculator_as_button="str_equation_to_calculator_as_button",
	str_error="str_error",
	str_error__a_bar_set_is_not_selected="str_error__a_bar_set_is_not_selected",
	str_error__a_bar_set_must_be_contiguous_to_be_sent_to_the_table="str_error__a_bar_set_must_be_contiguous_to_be_sent_to_the_table",
	str_error__a_cartesian_point_set_may_not_be_undeleted_in_polar_coordinates="str_error__a_cartesian_point_set_may_not_be_undeleted_in_polar_coordinates",
	str_error__a_matrix_may_not_be_entered_in_this_context="str_error__a_matrix_may_not_be_entered_in_this_context",
	str_error__a_point_set_is_not_selected="str_error__a_point_set_is_not_selected",
	str_error__already_have_max__of_user_buttons="str_error__already_have_max__of_user_buttons",
	str_error__already_have__graphers="str_error__already_have__graphers",
	str_error__another_column_is_dependent_upon_this_one_and_so_it_may_not_be_deleted="str_error__another_column_is_dependent_upon_this_one_and_so_it_may_not_be_deleted",
	str_error__attempted_to_group_null_object="str_error__attempted_to_group_null_object",
	str_error__attempted_to_select_null_object="str_error__attempted_to_select_null_object",
	str_error__base_of_log_cant_be_="str_error__base_of_log_cant_be_",
	str_error__both_equations_must_use_the_default_xy_variable_pair="str_error__both_equations_must_use_the_default_xy_variable_pair",
	str_error__can_only_send_rt_points_in_polar_coordinates="str_error__can_only_send_rt_points_in_polar_coordinates",
	str_error__can_only_send_xy_points_in_cartesian_coordinates="str_error__can_only_send_xy_points_in_cartesian_coordinates",
	str_error__cant_change_the_variables_names="str_error__cant_change_the_variables_names",
	str_error__cant_convert_into_a_number="str_error__cant_convert_into_a_number",
	str_error__cant_delete_default_variables="str_error__cant_delete_default_variables",
	str_error__cant_delete_this_scale_because_it_hasnt_been_saved="str_error__cant_delete_this_scale_because_it_hasnt_been_saved",
	str_error__cant_paste_a_nontext_clipboard="str_error__cant_paste_a_nontext_clipboard",
	str_error__cant_paste_this_clipboard_onto_axes="str_error__cant_paste_this_clipboard_onto_axes",
	str_error__cant_take_determinant__no_current_matrix="str_error__cant_take_determinant__no_current_matrix",
	str_error__cant_take_inverse_of_nonsquare_matrix="str_error__cant_take_inverse_of_nonsquare_matrix",
	str_error__circular_definition="str_error__circular_definition",
	str_error__clipboard_is_not_a_number="str_error__clipboard_is_not_a_number",
	str_error__dependent_variable_must_be_r_in_polar_coordinates="str_error__dependent_variable_must_be_r_in_polar_coordinates",
	str_error__divide_by_="str_error__divide_by_",
	str_error__entering_a_number_doesnt_make_sense_here="str_error__entering_a_number_doesnt_make_sense_here",
	str_error__exceeded_maximum_number_of_rows="str_error__exceeded_maximum_number_of_rows",
	str_error__file_must_end_with_="str_error__file_must_end_with_",
	str_error__file_not_text="str_error__file_not_text",
	str_error__filled_past_top_row="str_error__filled_past_top_row",
	str_error__first_parameter_cant_be_="str_error__first_parameter_cant_be_",
	str_error__fpgroup_class_not_found="str_error__fpgroup_class_not_found",
	str_error__in_io="str_error__in_io",
	str_error__in_io_during_load="str_error__in_io_during_load",
	str_error__in_io_during_save="str_error__in_io_during_save",
	str_error__independent_variable_must_be_t_for_parametric_equations="str_error__independent_variable_must_be_t_for_parametric_equations",
	str_error__independent_variable_must_be_t_in_polar_coordinates="str_error__independent_variable_must_be_t_in_polar_coordinates",
	str_error__invalid_equation="str_error__invalid_equation",
	str_error__logs_require_positive_value="str_error__logs_require_positive_value",
	str_error__matrix_must_be_square_to_take_the_determinant="str_error__matrix_must_be_square_to_take_the_determinant",
	str_error__must_be_in_data_cell="str_error__must_be_in_data_cell",
	str_error__must_be_in_data_cells_to_cut="str_error__must_be_in_data_cells_to_cut",
	str_error__must_be_in_data_cells_to_copy="str_error__must_be_in_data_cells_to_copy",
	str_error__must_be_in_data_cells_to_paste="str_error__must_be_in_data_cells_to_paste",
	str_error__must_be_in_data_cells_to_clear="str_error__must_be_in_data_cells_to_clear",
	str_error__must_be_in_data_class="str_error__must_be_in_data_class",
	str_error__must_have_a_cell_with_a_numeric_entry_selected="str_error__must_have_a_cell_with_a_numeric_entry_selected",
	str_error__must_have_a_column_selected="str_error__must_have_a_column_selected",
	str_error__must_have_a_valid_cell_selected="str_error__must_have_a_valid_cell_selected",
	str_error__must_have_data_cells_selected_in_table="str_error__must_have_data_cells_selected_in_table",
	str_error__must_have_multiple_objects_selected="str_error__must_have_multiple_objects_selected",
	str_error__must_have_only_a_single_cell_selected="str_error__must_have_only_a_single_cell_selected",
	str_error__must_have_variables_defined="str_error__must_have_variables_defined",
	str_error__no_column_selected="str_error__no_column_selected",
	str_error__no_valid_points_in_columns="str_error__no_valid_points_in_columns",
	str_error__no_valid_points_in_xy_columns="str_error__no_valid_points_in_xy_columns",
	str_error__no_points_satisfy_sampling_criteria="str_error__no_points_satisfy_sampling_criteria",
	str_error__no_valid_sampling_data_stored="str_error__no_valid_sampling_data_stored",
	str_error__nonsquare_matrix="str_error__nonsquare_matrix",
	str_error__nothing_selected_to_sample="str_error__nothing_selected_to_sample",
	str_error__null_matrix="str_error__null_matrix",
	str_error__null_row_this_is_a_bug__please_report="str_error__null_row_this_is_a_bug__please_report",
	str_error__null_selection="str_error__null_selection",
	str_error__operation_on_null_column="str_error__operation_on_null_column",
	str_error__polar_objects_may_not_be_undeleted_in_cartesian_coordinates="str_error__polar_objects_may_not_be_undeleted_in_cartesian_coordinates",
	str_error__reached_maximum_number_of_items_in_history="str_error__reached_maximum_number_of_items_in_history",
	str_error__scale_not_valid="str_error__scale_not_valid",
	str_error__singular_matrix="str_error__singular_matrix",
    str_error__the_inverse_trig_functions_require_an_argument_between__and_="str_error__the_inverse_trig_functions_require_an_argument_between__and_",
	str_error__the_letters_eepb_and_g_are_reserved_and_may_not_be_used_as_variable_names="str_error__the_letters_eepb_and_g_are_reserved_and_may_not_be_used_as_variable_names",
	str_error__these_axis_settings_are_invalid="str_error__these_axis_settings_are_invalid",
	str_error__these_variables_are_currently_used_and_may_not_be_deleted="str_error__these_variables_are_currently_used_and_may_not_be_deleted",
	str_error__this_is_a_singular_matrix="str_error__this_is_a_singular_matrix",
	str_error__this_scale_requires_that_logs_be_enabled="str_error__this_scale_requires_that_logs_be_enabled",
	str_error__this_scale_requires_that_polar_eqns_be_enabled="str_error__this_scale_requires_that_polar_eqns_be_enabled",
	str_error__this_type_of_object_may_not_be_undeleted_in_polar_coordinates="str_error__this_type_of_object_may_not_be_undeleted_in_polar_coordinates",
	str_error__too_many_evaluators="str_error__too_many_evaluators",
	str_error__too_many_iterations_in_root_finding="str_error__too_many_iterations_in_root_finding",
	str_error__too_many_variables_already_defined="str_error__too_many_variables_already_defined",
	str_error__tried_to_add_null_matrix="str_error__tried_to_add_null_matrix",
	str_error__tried_to_delete_nonexistent_variables="str_error__tried_to_delete_nonexistent_variables",
	str_error__trying_to_operate_on_null_column="str_error__trying_to_operate_on_null_column",
	str_error__undefined_variable="str_error__undefined_variable",
	str_error__variable_pair_already_defined="str_error__variable_pair_already_defined",
	str_error__variable_already_defined_for_another_column="str_error__variable_already_defined_for_another_column",
	str_error__variable_already_exists_in_an_active_column="str_error__variable_already_exists_in_an_active_column",
	str_error__variable_pair_dd_already_defined="str_error__variable_pair_dd_already_defined",
	str_error__wrong_or_corrupt_file="str_error__wrong_or_corrupt_file",
	str_error__you_can_not_delete_the_default_scale="str_error__you_can_not_delete_the_default_scale",
	str_error__you_may_not_delete_the_last_column_from_the_table="str_error__you_may_not_delete_the_last_column_from_the_table",
	str_error_in_dimensions_of_matrix_addition="str_error_in_dimensions_of_matrix_addition",
	str_error_in_dimensions_of_matrix_multiplication="str_error_in_dimensions_of_matrix_multiplication",
	str_error_in_dimensions_of_matrix_subtraction="str_error_in_dimensions_of_matrix_subtraction",
	str_error_in_equation="str_error_in_equation",
	str_error_in_finding_root="str_error_in_finding_root",
	str_exp				= "str_exp",
	str_extension="str_extension",
	str_extracting_toolbar_icons="str_extracting_toolbar_icons",
	str_file="str_file",
	str_fill="str_fill",
	str_fill_between="str_fill_between",
	str_fill_direction="str_fill_direction",
	str_final_value="str_final_value",
	str_floor="str_floor",
	str_frac="str_frac",
	str_freehand_drawing="str_freehand_drawing",
	str_freestanding_sample="str_freestanding_sample",
	str_from="str_from",
	str_function_probe_group="str_function_probe_group",
	str_geometric_mean="str_geometric_mean",
	str_graph="str_graph",
	str_graph_history="str_graph_history",
	str_graph_history_page_="str_graph_history_page_",
	str_graph_options="str_graph_options",
	str_graph_window_options="str_graph_window_options",
	str_grapher_clipboard="str_grapher_clipboard",
	str_greater_than_current_values="str_greater_than_current_values",
	str_group="str_group",
	str_group_selection="str_group_selection",
	str_heights="str_heights",
	str_hide_all="str_hide_all",
	str_hide_graph="str_hide_graph",
	str_hide_graph_history_window="str_hide_graph_history_window",
	str_hide_inverses="str_hide_inverses",
	str_hide_most_recent="str_hide_most_recent",
	str_horiz="str_horiz",
	str_identity_matrix="str_identity_matrix",
	str_if="str_if",
	str_in_increments_of="str_in_increments_of",
	str_inactivate_column="str_inactivate_column",
	str_index="str_index",
	str_index_column="str_index_column",
	str_index_for="str_index_for",
	str_infinity="str_infinity",
	str_initial_value="str_initial_value",
	str_insert_between="str_insert_between",
	str_insert_between_values_in_column="str_insert_between_values_in_column",
	str_insert_cell="str_insert_cell",
	str_insert_column="str_insert_column",
	str_insert_gap="str_insert_gap",
	str_int				= "str_int",
	str_intervals="str_intervals",
	str_inv  ="str_inv",
	str_invalid_settings="str_invalid_settings",
	str_invert_matrix="str_invert_matrix",
	str_is_not_defined_define_it_now="str_is_not_defined_define_it_now",
	str_iterate="str_iterate",
	str_iterate_fixed_number_of_times="str_iterate_fixed_number_of_times",
	str_iterate_to_a_final_value="str_iterate_to_a_final_value",
	str_iterate_to_a_fixed_number_of_times="str_iterate_to_a_fixed_number_of_times",
	str_iterate_to_a_value="str_iterate_to_a_value",
	str_just_after="str_just_after",
	str_just_before="str_just_before",
	str_least_absolute_deviation="str_least_absolute_deviation",
	str_least_squares="str_least_squares",
	str_leftmost_bar_width="str_leftmost_bar_width",
	str_length_along_fx="str_length_along_fx",
	str_less_than_current_values="str_less_than_current_values",
	str_link_columns="str_link_columns",
	str_load_calculator="str_load_calculator",
	str_load_gif_file="str_load_gif_file",
	str_load_graph="str_load_graph",
	str_load_table="str_load_table",
	str_load_workspace="str_load_workspace",
	str_loading="str_loading",
	str_loading_toolbar_images="str_loading_toolbar_images",
	str_log				= "str_log",
	str_log_scales="str_log_scales",
	str_make="str_make",
	str_make_button="str_make_button",
	str_make_t_from="str_make_t_from",
	str_matrix="str_matrix",
	str_matrix_commands="str_matrix_commands",
	str_matrix_not_augmented_a_single_col="str_matrix_not_augmented_a_single_col",
	str_matrix_view="str_matrix_view",
	str_max				= "str_max",
	str_max_r="str_max_r",
	str_max_t="str_max_t",
	str_max_x="str_max_x",
	str_max_x_invalid="str_max_x_invalid",
	str_max_y="str_max_y",
	str_max_y_invalid="str_max_y_invalid",
	str_mean			= "str_mean",
	str_median="str_median",
	str_method="str_method",
	str_min				= "str_min",
	str_min_t="str_min_t",
	str_min_x="str_min_x",
	str_min_x_invalid="str_min_x_invalid",
	str_min_y="str_min_y",
	str_min_y_invalid="str_min_y_invalid",
	str_minus="str_minus",
	str_mirror="str_mirror",
	str_mirror_along="str_mirror_along",
	str_mod				= "str_mod",
	str_mouse_click="str_mouse_click",
	str_multiples="str_multiples",
	str_multiples_of="str_multiples_of",
	str_multiplied_by="str_multiplied_by",
	str_must_have_a_column_selected="str_must_have_a_column_selected",
	str_must_have_data_cells_selected="str_must_have_data_cells_selected",
	str_must_have_numeric_entries_in_data_cells_selected="str_must_have_numeric_entries_in_data_cells_selected",
	str_name="str_name",
	str_new="str_new",
	str_new_equation="str_new_equation",
	str_new_matrix="str_new_matrix",
	str_new_workspace="str_new_workspace",
	str_no="str_no",
	str_no_bar_on_leftmost_point="str_no_bar_on_leftmost_point",
	str_no_bar_on_rightmost_point="str_no_bar_on_rightmost_point",
	str_no_of_times="str_no_of_times",
	str_nothing="str_nothing",
	str_nudge_down="str_nudge_down",
	str_nudge_up="str_nudge_up",
	str_number_of_blanks_to_insert="str_number_of_blanks_to_insert",
	str_number_of_cells="str_number_of_cells",
	str_number_of_entries="str_number_of_entries",
	str_number_of_means_to_insert="str_number_of_means_to_insert",
	str_number_of_segments="str_number_of_segments",
	str_number_of_steps="str_number_of_steps",
	str_ok="str_ok",
	str_on="str_on",
	str_open="str_open",
	str_open_text_file="str_open_text_file",
	str_ordinates="str_ordinates",
	str_or="str_or",
	str_other_enter_below="str_other_enter_below",
	str_overwrite_warning="str_overwrite_warning",
	str_paste="str_paste",
	str_place_break="str_place_break",
	str_place_break_after_every="str_place_break_after_every",
	str_planar_options="str_planar_options",
	str_plus="str_plus",
	str_point="str_point",
	str_point_set="str_point_set",
	str_points_from_bars="str_points_from_bars",
	str_points_from_slopes="str_points_from_slopes",
	str_points_to_graph="str_points_to_graph",
	str_points_to_table="str_points_to_table",
	str_polar_coordinates="str_polar_coordinates",
	str_previous_entry="str_previous_entry",
	str_print_calculator="str_print_calculator",
	str_print_graph="str_print_graph",
	str_print_graph_history="str_print_graph_history",
	str_print_matrix_view="str_print_matrix_view",
	str_print_table="str_print_table",
	str_quick_rescale="str_quick_rescale",
	str_quit_function_probe="str_quit_function_probe",
	str_ratio="str_ratio",
	str_r_grid_spacing="str_r_grid_spacing",
	str_regression_criterion="str_regression_criterion",
	str_remove_all="str_remove_all",
	str_rename="str_rename",
	str_rename_button="str_rename_button",
	str_rename_matrix="str_rename_matrix",
    str_rename_window="str_rename_window",
    str_rescale="str_rescale",
	str_revert="str_revert",
	str_rightmost_bar_width="str_rightmost_bar_width",
	str_round="str_round",
	str_row="str_row",
	str_row_operations="str_row_operations",
	str_rows="str_rows",
	str_rss="str_rss",
	str_runaway_fill_check_value_number_of_cells="str_runaway_fill_check_value_number_of_cells",
	str_s_will_be_the_previous_s="str_s_will_be_the_previous_s",
	str_sample_again="str_sample_again",
	str_sample_from_curve="str_sample_from_curve",
	str_save="str_save",
	str_save_as_text_file="str_save_as_text_file",
	str_save_calculator="str_save_calculator",
	str_save_graph="str_save_graph",
	str_save_scale="str_save_scale",
	str_save_table="str_save_table",
	str_save_text_file="str_save_text_file",
	str_save_window="str_save_window",
	str_save_window_as="str_save_window_as",
	str_save_workspace="str_save_workspace",
	str_save_workspace_before_quitting="str_save_workspace_before_quitting",
	str_scale_axis_by="str_scale_axis_by",
	str_scale_name="str_scale_name",
	str_sec				= "str_sec",
	str_sech			= "str_sech",
	str_select="str_select",
	str_select_all="str_select_all",
	str_select_background="str_select_background",
	str_select_button="str_select_button",
	str_select_column_color="str_select_column_color",
	str_select_columns="str_select_columns",
	str_select_intervals="str_select_intervals",
	str_select_sort_type="str_select_sort_type",
	str_select_type_of_sort="str_select_type_of_sort",
	str_select_variable_type="str_select_variable_type",
	str_select_variables="str_select_variables",
	str_selected_table_column="str_selected_table_column",
	str_send="str_send",
	str_send_to="str_send_to",
	str_sequence_generator="str_sequence_generator",
	str_set_with_mouse="str_set_with_mouse",
	str_sgn				= "str_sgn",
	str_show_asymptotes="str_show_asymptotes",
	str_show_dependencies="str_show_dependencies",
	str_show_graph="str_show_graph",
	str_show_graph_history_window="str_show_graph_history_window",
	str_show_grid_lines="str_show_grid_lines",
	str_show_inverses="str_show_inverses",
	str_show_reflectionanchor_lines="str_show_reflectionanchor_lines",
	str_show_statistics="str_show_statistics",
	str_show_transformations="str_show_transformations",
	str_sin				= "str_sin",
	str_sinh			= "str_sinh",
	str_size_of_interval_="str_size_of_interval_",
	str_slope="str_slope",
	str_slope_set="str_slope_set",
	str_slopes_from_points="str_slopes_from_points",
	str_solve_system="str_solve_system",
	str_sort_ascending="str_sort_ascending",
	str_sort_column="str_sort_column",
	str_sort_descending="str_sort_descending",
	str_specify_number_of_iterations_in_fill_command="str_specify_number_of_iterations_in_fill_command",
	str_split_matrix="str_split_matrix",
	str_sqrt			= "str_sqrt",
	str_step				= "str_step",
	str_stop_selecting_columns="str_stop_selecting_columns",
	str_stop_selecting_intervals="str_stop_selecting_intervals",
	str_stretch="str_stretch",
	str_subtract_ordinates="str_subtract_ordinates",
	str_sum				= "str_sum",
	str_support_bar_graphsslope_sets="str_support_bar_graphsslope_sets",
	str_support_log_scales="str_support_log_scales",
	str_support_parametric_equations="str_support_parametric_equations",
	str_support_polar_coordinate_plane="str_support_polar_coordinate_plane",
	str_syntax_error_in_conditional_expression="str_syntax_error_in_conditional_expression",
	str_syntax_error_in_equation="str_syntax_error_in_equation",
	str_table="str_table",
	str_table_setup="str_table_setup",
	str_tan				= "str_tan",
	str_tanh			= "str_tanh",
	str_text_for_gap="str_text_for_gap",
	str_the_value="str_the_value",
	str_then="str_then",
	str_this_command_will_fill_d_new_values_which_is_past_the_runaway_fill_setting_d__continue="str_this_command_will_fill_d_new_values_which_is_past_the_runaway_fill_setting_d__continue",
	str_this_fill_will_overwrite_some_existing_data_continue="str_this_fill_will_overwrite_some_existing_data_continue",
	str_tick_style="str_tick_style",
	str_to="str_to",
	str_too_many_x_grid_lines="str_too_many_x_grid_lines",
	str_too_many_r_grid_lines="str_too_many_r_grid_lines",
	str_too_many_y_grid_lines="str_too_many_y_grid_lines",
	str_toolbar="str_toolbar",
	str_translate="str_translate",
	str_undefined_variable_pair="str_undefined_variable_pair",
	str_undefined="str_undefined",
	str_undelete="str_undelete",
	str_undo="str_undo",
	str_undo_accumulate="str_undo_accumulate",
	str_undo_arith_mean="str_undo_arith_mean",
	str_undo_clear="str_undo_clear",
	str_undo_create_object="str_undo_create_object",
	str_undo_cut="str_undo_cut",
	str_undo_delete_cells="str_undo_delete_cells",
	str_undo_delete_column="str_undo_delete_column",
	str_undo_delete_intervals="str_undo_delete_intervals",
	str_undo_delete_objects="str_undo_delete_objects",
	str_undo_difference="str_undo_difference",
	str_undo_eliminate_blanks="str_undo_eliminate_blanks",
	str_undo_fill="str_undo_fill",
	str_undo_fill_between="str_undo_fill_between",
	str_undo_geom_mean="str_undo_geom_mean",
	str_undo_import="str_undo_import",
	str_undo_index="str_undo_index",
	str_undo_insert_between="str_undo_insert_between",
	str_undo_insert_cell="str_undo_insert_cell",
	str_undo_insert_column="str_undo_insert_column",
	str_undo_make_intervals="str_undo_make_intervals",
	str_undo_nudge_down="str_undo_nudge_down",
	str_undo_nudge_up="str_undo_nudge_up",
	str_undo_paste="str_undo_paste",
	str_undo_ratio="str_undo_ratio",
	str_undo_revert="str_undo_revert",
	str_undo_sort="str_undo_sort",
	str_ungroup="str_ungroup",
	str_unit="str_unit",
	str_unlink_columns="str_unlink_columns",
	str_unselect_button="str_unselect_button",
	str_untitled="str_untitled",
	str_up="str_up",
	str_update_table_during_fill="str_update_table_during_fill",
	str_use_arrow_keys_to_switch_intervals="str_use_arrow_keys_to_switch_intervals",
	str_use_degrees="str_use_degrees",
	str_use_distance_between_two_closest_points="str_use_distance_between_two_closest_points",
	str_use_radians="str_use_radians",
	str_use_recursion_relation_during_fill="str_use_recursion_relation_during_fill",
	str_use_scientific_notation="str_use_scientific_notation",
	str_value_to_calculator="str_value_to_calculator",
	str_value_to_table="str_value_to_table",
	str_var="str_var",
	str_variable_pair="str_variable_pair",
	str_variable_pair_dd_is_not_defined__define_it_now="str_variable_pair_dd_is_not_defined__define_it_now",
	str_variables="str_variables",
	str_vert="str_vert",
	str_warning="str_warning",
	str_warning_table_will_be_lost="str_warning_table_will_be_lost",
	str_warning__c_was_already_defined_in_another_column_made_that_column_inactive="str_warning__c_was_already_defined_in_another_column_made_that_column_inactive",
	str_which_graph="str_which_graph",
	str_will_be_the_previous="str_will_be_the_previous",
	str_will_use_integer_values_of_the_multiples="str_will_use_integer_values_of_the_multiples",
	str_windows="str_windows",
	str_x_axis="str_x_axis",
	str_x_base="str_x_base",
	str_x_grid_spacing="str_x_grid_spacing",
	str_x_values="str_x_values",
	str_x_will_be_the_previous_x="str_x_will_be_the_previous_x",
	str_xtick="str_xtick",
	str_y_axis="str_y_axis",
	str_y_base="str_y_base",
	str_y_grid_spacing="str_y_grid_spacing",
	str_y_values="str_y_values",
	str_y_will_be_the_previous_y="str_y_will_be_the_previous_y",
	str_yes="str_yes",
	str_ytick="str_ytick",
	str_zoom="str_zoom";

    /**
     * Private, so that initializeResources is the only place an instance is made; strings and
     * resources stay null until initialize fills them.
     */
    private fp_resource() {
    }

    /**
     * Sets everything up once. It records owner as the image component, falls back to the hidden
     * frame when owner is null, creates the instance if needed and loads strings and images for
     * lang. Any later call does nothing, even with another language or owner. If initialize throws
     * for an owner that is not an Applet, a RuntimeException propagates and initialized stays
     * false, so a later call starts again from the beginning.
     */
    public static void initializeResources(String lang, Component owner) {
        if (!initialized) {
            OBS = owner;

            // without an owner, a hidden off-screen frame serves as image observer
            if (OBS == null) {
                OBS = FRM;
                // Placing the 10 by 10 frame at negative coordinates keeps it off screen.
                // setVisible makes it displayable, which AWT requires before createImage returns
                // an image instead of null.
                FRM.setBounds(-100,-100,10,10);
                FRM.setVisible(true);
            }

            // On the applet retry path the instance already exists from the first attempt and is
            // reused; only its strings and resources are rebuilt.
            if (instance == null) {
                instance = new fp_resource();

            }

            // Loading comes before the flag is raised, so an exception thrown here skips the
            // assignment below.
            instance.initialize(lang);
            initialized = true;
        }
    }

    /**
     * Convenience form for callers with no window of their own; images are then created on the
     * hidden frame.
     */
    public static void initializeResources(String lang) {
        initializeResources(lang, null);
    }

    /**
     * Fills strings, then the localized function keywords, then the image table, and the order
     * matters. getString needs strings, and loadGrapherIcons needs both the table and the bundle,
     * which supplies its error message.
     */
    private void initialize(String lang) {
        try {
            // Only the language part is set. The bundle lookup therefore tries files for that
            // language, then falls back through the default locale to the base file.
            Locale l = new Locale(lang, "", "");


            // Throws MissingResourceException when no file for the base name is found, and the
            // catch below receives it.
            strings = ResourceBundle.getBundle(RSRC_FILE, l);
            if (strings == null) {
               throw new RuntimeException("could not load resource file: "+RSRC_FILE+", "+l);
            }

            //load the different responses for the cos, sin and tan function
            //into the keywords in the function evaluator
            cos = getString(str_cos);
            sin = getString(str_sin);
            tan = getString(str_tan);

            // A fresh table on each call, so a retry after a partial load discards icons already
            // cut with the previous image component.
            resources = new Hashtable();

            // When an image file cannot be loaded, _getImg exits the process instead of throwing,
            // so that case never reaches the catch below.
            loadGrapherIcons();

        } catch (Exception e) {
            // an applet retries with the hidden frame as image observer
            if (OBS instanceof Applet) {
                // The recursive call sees initialized still false, replaces OBS with the hidden
                // frame and runs initialize again. OBS is then a Frame, so a second failure takes
                // the rethrow branch instead of looping.
                initializeResources(lang, null);
                // Returning here skips the rethrow; if the retry succeeded, it has already set
                // initialized.
                return;
            }
            // Wraps any other failure in an unchecked exception, so callers need not declare
            // checked ones; the original exception is kept as the cause.
            throw new RuntimeException("could not initialize resources: " + e, e);
        }
    }

    /**
     * Returns the bundle text for name, or an empty string when the key is absent, after logging
     * the key to standard error. A null name, or a call before initialize, raises a
     * NullPointerException that is not caught here.
     */
    public String get(String name) {
        String s = "";

        try {
            // Each call goes straight to the bundle; strings are not cached here, unlike fonts.
            s = strings.getString(name);
        } catch (MissingResourceException e) {
            // Logging instead of throwing lets the caller continue with an empty label when a
            // translation lacks a key.
            System.err.println("missing resource: "+name);
        }

        return s;
    }

    /**
     * Reads only the cache; null means getFont has not yet parsed this name successfully. If name
     * maps to an image, the cast throws ClassCastException.
     */
    public Font getFont_(String name) {
        return (Font)resources.get(name);
    }

    /**
     * Static entry used across the program; it adds only the instance lookup to get.
     */
    public static String getString(String name) {
        return instance.get(name);
    }

    /**
     * Returns a cached font, or parses the bundle entry for name on first use and caches the
     * result. It falls back to DFLT_FONT when the entry is missing or malformed. For font_dialog
     * mapped to Courier,bold,12 the result is a 12-point bold Courier, and later calls return it
     * from the cache without parsing.
     */
    public static Font getFont(String name) {
        Font f = instance.getFont_(name);

        // A null cache entry covers both a name never requested and one whose earlier parse
        // failed.
        if (f == null) {
            String dat;

            // Assigned before parsing, so every early exit through the catches below returns the
            // default.
            f = DFLT_FONT;

            // A missing key yields an empty string here. The tokenizer then has no tokens, so the
            // first nextToken throws NoSuchElementException and the default font is returned.
            dat = (String)instance.get(name);

            // resource format: name,style,size
            StringTokenizer st = new StringTokenizer(dat, ",");

            try {
                // The first field goes to Font unchanged; AWT maps an unknown family name to a
                // default family instead of failing.
                String nameStr = st.nextToken();
                // Style matching is exact after lowercasing. Only the words bold or italic change
                // the style; any other word, including plain or a combined spelling such as
                // bolditalic, leaves Font.PLAIN.
                String styleStr = st.nextToken().toLowerCase();
                String sizeStr = st.nextToken();

                int style = Font.PLAIN;
                int size;

                if (styleStr.equals("bold")) {
                    style = Font.BOLD;
                }

                if (styleStr.equals("italic")) {
                    style |= Font.ITALIC;
                }

                // Non-numeric text throws NumberFormatException. A size written with a leading
                // space, as in Arial,bold, 14, also fails, because parseInt does not trim.
                size = Integer.parseInt(sizeStr);
                // Together with the check below, this keeps the size between 10 and 36: 40 becomes
                // 36, 8 becomes 10, and the clamped value is what gets cached.
                if (size > MAX_FONT_SIZE) {
                    size = MAX_FONT_SIZE;
                }

                if (size < MIN_FONT_SIZE) {
                    size = MIN_FONT_SIZE;
                }

                // Tokens after the third are ignored, so Arial,bold,14,extra still yields a
                // 14-point bold Arial.
                f = new Font(nameStr, style, size);
                // Only successful parses are cached. The default returned on failure is not
                // stored, so the bundle is consulted again on the next call.
                instance.resources.put(name, f);

            }  catch (NoSuchElementException e) {
            } catch (NumberFormatException f2) {
            }
        }

        return f;
    }

    /**
     * Returns what initialization stored under name, or null for an unknown key. The transform
     * icon keys and kScrollbarImgs hold plain images; the other button keys hold ButtonImage
     * objects and belong with getButtonImage.
     */
    public static Image getImage(Object name) {
        return (Image)instance.resources.get(name);
    }

    /**
     * Counterpart for the toolbar button keys and the two scrollbar arrow keys. kScrollbarImgs and
     * the transform icon keys hold plain images, so the cast here fails for them.
     */
    public static ButtonImage getButtonImage(Object name) {
        return (ButtonImage)(instance.resources.get(name));
    }

    /**
     * Loads a named image file through utils, with OBS as observer. A null result shows an error
     * dialog parented on the hidden frame and ends the process with status 1, so callers never
     * receive null.
     */
    private Image _getImg(String name) {
        Image img = utils.getImage(name, OBS);

        if (img == null) {
            // The bundle is already loaded at this point, because initialize reads it before any
            // image, so the message comes from the chosen language's bundle.
            utils.showErrorDialog(FRM,getString(str_couldnt_load_image_file));
            System.exit(1);
        }

        return img;
    }

    /**
     * Creates a width by height image on OBS and copies into it the region of source whose
     * top-left pixel is (x, y). For kScrollbarImgs that is the 46 by 43 block of graphen starting
     * at (287, 1). Destination and source rectangles are the same size, so no scaling occurs.
     */
    private Image getIcon(Image source, int x, int y, int width, int height) {
        Image i = OBS.createImage(width,height);

        
        // With a null source the new image is returned without drawing, giving a blank picture of
        // the requested size.
        if (source != null) {
            i.getGraphics().drawImage(source,0,0,width,height, x, y,
                              x+width, y+height, OBS);

        }

        return i;
    }

    /**
     * Shortcut for the 16 by 16 transform icons.
     */
    private Image getIcon(Image source, int x, int y) {
        return getIcon(source, x, y, kIconSize, kIconSize);
    }

    /**
     * Cuts ten transform icons from xformicons.gif, then builds the toolbar buttons. It relies on
     * resources already existing and OBS being set, which initialize guarantees before calling it.
     */
    public void loadGrapherIcons() {
        Image im = (Image)_getImg("xformicons.gif");
        // Starting at y 1 skips the top pixel row of the sheet. With the 17-pixel step, the left
        // column sits at x 0, the right column at x 17, and rows begin at y 1, 18, 35, 52 and 69.
        int baseX = 0, baseY = 1;
        int increment = kIconSize+1;

        // icons are laid out in two columns, one pixel apart
        resources.put(kAnchorIcon, getIcon(im, baseX, baseY));
        baseX += increment;
        resources.put(kStretchUDIcon, getIcon(im, baseX, baseY));
        // Each pair moves right one cell, then back to the left column and down one row; for
        // example, the up arrow comes from (0, 18) and the down arrow from (17, 18).
        baseX -= increment;  baseY += increment;
        resources.put(kUpArrowIcon, getIcon(im, baseX, baseY));
        baseX += increment;
        resources.put(kDownArrowIcon, getIcon(im, baseX, baseY));
        baseX -= increment;  baseY += increment;
        resources.put(kLeftArrowIcon, getIcon(im, baseX, baseY));
        baseX += increment;
        resources.put(kRightArrowIcon, getIcon(im, baseX, baseY));
        baseX -= increment;  baseY += increment;
        resources.put(kStretchLRIcon, getIcon(im, baseX, baseY));
        baseX += increment;
        resources.put(kMirrorYIcon, getIcon(im, baseX, baseY));
        baseX -= increment;  baseY += increment;
        // The last pair, mirror X and mirror XY, comes from (0, 69) and (17, 69).
        resources.put(kMirrorXIcon, getIcon(im, baseX, baseY));
        baseX += increment;
        resources.put(kMirrorXYIcon, getIcon(im, baseX, baseY));

        // Called last, so the button sheets load only after the transform icons have been stored.
        createButtonImages();
    }

    /**
     * Loads four image sheets and stores the scrollbar pieces and each toolbar button. Pieces
     * given by pixel offsets use getIcon; buttons use subImage with 32 by 32 grid cells.
     * Two-picture buttons pair a graphen cell with the same graphsel cell, and three-picture ones
     * add the same cell from graphdis. kMagUnmagButton instead takes three cells stacked down
     * column 0 of magunmag.
     */
    private void createButtonImages() {
        Image graphen = (Image)_getImg("graphen.gif");
        Image graphdis = (Image)_getImg("graphdis.gif");
        Image graphsel = (Image)_getImg("graphsel.gif");
        // Each sheet goes through _getImg, so a missing file ends the process before any button is
        // stored.
        Image magunmag = (Image)_getImg("magunmag.gif");
        
        // The whole 46 by 43 scrollbar block is stored as a plain image, while the arrow pieces
        // below are 15 by 15 pairs wrapped in ButtonImage.
        resources.put(kScrollbarImgs, getIcon(graphen, 287, 1, 46, 43));
        // Both arrows take two pictures from graphen: up pairs x 288 with x 320 at y 1, and down
        // pairs x 288 with x 304 at y 29.
        resources.put(kScrollbarImgsUp,
            new ButtonImage(getIcon(graphen, 288, 1, 15, 15),
                            getIcon(graphen, 320, 1, 15, 15)));
        resources.put(kScrollbarImgsDown,
            new ButtonImage(getIcon(graphen, 288, 29, 15, 15),
                            getIcon(graphen, 304, 29, 15, 15)));

        // Grid cells are given as column then row, so this button takes column 0, row 0. Every
        // sheet of a button uses the same indices, so its pictures line up with one another.
        resources.put(kArrowButton,
            new ButtonImage(subImage(graphen, 0, 0, 32, 32),
                            subImage(graphsel, 0, 0, 32, 32)));
        resources.put(kMagButton,
            new ButtonImage(subImage(graphen, 1, 0, 32, 32),
                            subImage(graphsel, 1, 0, 32, 32)));
        resources.put(kMagUnmagButton,
            new ButtonImage(subImage(magunmag, 0, 0, 32, 32),
                            subImage(magunmag, 0, 1, 32, 32),
                            subImage(magunmag, 0, 2, 32, 32)));
        // Cell positions do not follow the key order: kMag2Button uses cell (2, 3) and
        // kCurve2Button uses cell (4, 3).
        resources.put(kMag2Button,
            new ButtonImage(subImage(graphen, 2, 3, 32, 32),
                            subImage(graphsel, 2, 3, 32, 32)));
        resources.put(kCurve1Button,
            new ButtonImage(subImage(graphen, 2, 0, 32, 32),
                            subImage(graphsel, 2, 0, 32, 32)));
        resources.put(kCurve2Button,
            new ButtonImage(subImage(graphen, 4, 3, 32, 32),
                            subImage(graphsel, 4, 3, 32, 32)));
        resources.put(kEq1Button,
            new ButtonImage(subImage(graphen, 3, 0, 32, 32),
                            subImage(graphsel, 3, 0, 32, 32)));
        resources.put(kEq2Button,
            new ButtonImage(subImage(graphen, 2, 1, 32, 32),
                            subImage(graphsel, 2, 1, 32, 32)));
        resources.put(kEq3Button,
            new ButtonImage(subImage(graphen, 2, 2, 32, 32),
                            subImage(graphsel, 2, 2, 32, 32)));
        resources.put(kPoint1Button,
            new ButtonImage(subImage(graphen, 4, 0, 32, 32),
                            subImage(graphsel, 4, 0, 32, 32)));
        resources.put(kPoint2Button,
            new ButtonImage(subImage(graphen, 3, 1, 32, 32),
                            subImage(graphsel, 3, 1, 32, 32),
                            subImage(graphdis, 3, 1, 32, 32)));
        resources.put(kPoint3Button,
            new ButtonImage(subImage(graphen, 3, 2, 32, 32),
                            subImage(graphsel, 3, 2, 32, 32),
                            subImage(graphdis, 3, 2, 32, 32)));

        resources.put(kLine1Button,
            new ButtonImage(subImage(graphen, 5, 0, 32, 32),
                            subImage(graphsel, 5, 0, 32, 32)));
        resources.put(kLine2Button,
            new ButtonImage(subImage(graphen, 4, 1, 32, 32),
                            subImage(graphsel, 4, 1, 32, 32),
                            subImage(graphdis, 4, 1, 32, 32)));
        resources.put(kLine3Button,
            new ButtonImage(subImage(graphen, 4, 2, 32, 32),
                            subImage(graphsel, 4, 2, 32, 32),
                            subImage(graphdis, 4, 2, 32, 32)));

        // The slope family spans columns 5 and 6: slope 1 at (6, 0), slopes 2 and 3 at (5, 1) and
        // (5, 2), and slopes 4 and 5 at (6, 3) and (6, 4).
        resources.put(kSlope1Button,
            new ButtonImage(subImage(graphen, 6, 0, 32, 32),
                            subImage(graphsel, 6, 0, 32, 32),
                            subImage(graphdis, 6, 0, 32, 32)));
        resources.put(kSlope2Button,
            new ButtonImage(subImage(graphen, 5, 1, 32, 32),
                            subImage(graphsel, 5, 1, 32, 32),
                            subImage(graphdis, 5, 1, 32, 32)));
        resources.put(kSlope3Button,
            new ButtonImage(subImage(graphen, 5, 2, 32, 32),
                            subImage(graphsel, 5, 2, 32, 32),
                            subImage(graphdis, 5, 2, 32, 32)));
        resources.put(kSlope4Button,
            new ButtonImage(subImage(graphen, 6, 3, 32, 32),
                            subImage(graphsel, 6, 3, 32, 32),
                            subImage(graphdis, 6, 3, 32, 32)));
        resources.put(kSlope5Button,
            new ButtonImage(subImage(graphen, 6, 4, 32, 32),
                            subImage(graphsel, 6, 4, 32, 32),
                            subImage(graphdis, 6, 4, 32, 32)));

        resources.put(kBar1Button,
            new ButtonImage(subImage(graphen, 7, 0, 32, 32),
                            subImage(graphsel, 7, 0, 32, 32)));
        resources.put(kBar2Button,
            new ButtonImage(subImage(graphen, 6, 1, 32, 32),
                            subImage(graphsel, 6, 1, 32, 32),
                            subImage(graphdis, 6, 1, 32, 32)));
        resources.put(kBar3Button,
            new ButtonImage(subImage(graphen, 6, 2, 32, 32),
                            subImage(graphsel, 6, 2, 32, 32),
                            subImage(graphdis, 6, 2, 32, 32)));
        // The three transform buttons fill column 8, rows 0 to 2.
        resources.put(kTranslateButton,
            new ButtonImage(subImage(graphen, 8, 0, 32, 32),
                            subImage(graphsel, 8, 0, 32, 32),
                            subImage(graphdis, 8, 0, 32, 32)));
        resources.put(kMirrorButton,
            new ButtonImage(subImage(graphen, 8, 1, 32, 32),
                            subImage(graphsel, 8, 1, 32, 32),
                            subImage(graphdis, 8, 1, 32, 32)));
        resources.put(kStretchButton,
            new ButtonImage(subImage(graphen, 8, 2, 32, 32),
                            subImage(graphsel, 8, 2, 32, 32),
                            subImage(graphdis, 8, 2, 32, 32)));
    }

    // copies the cell at grid column x, row y of the source image
    private Image subImage(Image source, int x, int y, int w, int h) {
        // createImage gives null when OBS is not displayable. That null is returned unchanged
        // below and ends up stored inside the ButtonImage for that picture.
        Image i = OBS.createImage(w,h);

        if (i == null) {
            return null;
        } else {
            // Drawing uses OBS as observer, so a sheet that is not fully loaded is drawn only as
            // far as its data is available at this moment.
            i.getGraphics().drawImage(source, 0,0,w,h,
                                      x*w-1, y*h, x*w+h-1, y*w+h,
                                      OBS);

            return i;
        }
    }
}
