/*
 * Copies Android resource IDs from the generated R class into nested classes grouped by kind:
 * layouts, drawables and view IDs. Code in this package can then name a resource through
 * ResourceIds instead of R; LastRateLabelRenderer, for example, gets its background through
 * DrawableIds. Every field is a public static final int taken from the matching R field when the
 * class is initialized, so renaming a resource means changing the R reference here as well as
 * every use.
 */
package jp.co.alravel.pharos;

public final class ResourceIds {
    /**
     * Layout resource IDs for the data window and its data rows, the slide menu with its items,
     * section headers and tabs, the horizontal and vertical sliders, and the chart view.
     */
    public static final class LayoutIds {
        public static final int chart_data_window = R.layout.chart_data_window;
        public static final int chart_slide_menu = R.layout.chart_slide_menu;
        public static final int chart_slide_menu_item = R.layout.chart_slide_menu_item;
        public static final int chart_slide_menu_item_section_header = R.layout.chart_slide_menu_item_section_header;
        public static final int chart_slide_menu_tab_indicator = R.layout.chart_slide_menu_tab_indicator;
        public static final int chart_slide_menu_tab_option = R.layout.chart_slide_menu_tab_option;
        public static final int chart_slider_h = R.layout.chart_slider_h;
        public static final int chart_slider_v = R.layout.chart_slider_v;
        public static final int chart_slider_v_2 = R.layout.chart_slider_v_2;
        public static final int chart_view = R.layout.chart_view;
        public static final int chart_data_window_data = R.layout.chart_data_window_data;
    }

    /**
     * Drawable IDs for the data window background, slider handles, stretchable lines, tab images
     * and separators, the section cell and the last-rate label background.
     */
    public static final class DrawableIds {
        public static final int ch_datawindow_bg_can_stretch = R.drawable.ch_datawindow_bg_can_stretch;
        public static final int ch_gage_handle_horizontal = R.drawable.ch_gage_handle_horizontal;
        public static final int ch_gage_handle_vertical = R.drawable.ch_gage_handle_vertical;
        public static final int ch_line_horizontal_can_stretch = R.drawable.ch_line_horizontal_can_stretch;
        public static final int ch_line_vertical_can_stretch = R.drawable.ch_line_vertical_can_stretch;
        public static final int ch_scope = R.drawable.ch_scope;
        public static final int ch_tab_jp_option_w = R.drawable.ch_tab_jp_option_w;
        public static final int ch_tab_jp_technical_w = R.drawable.ch_tab_jp_technical_w;
        public static final int ch_tab_separator_can_stretch = R.drawable.ch_tab_separator_can_stretch;
        public static final int ch_tablecell_section = R.drawable.ch_tablecell_section;
        /**
         * Read by the LastRateLabelRenderer constructor as the label background.
         */
        public static final int last_rate_label_background = R.drawable.last_rate_label_background;
    }

    /**
     * IDs of views declared in the layouts above, such as the data window's open, high, low and
     * close fields and the slider's line, pointer, rate and touch area.
     */
    public static final class ViewIds {
        public static final int bar = R.id.bar;
        public static final int chart_data_window = R.id.chart_data_window;
        public static final int chart_dw_close = R.id.chart_dw_close;
        public static final int chart_dw_datetime = R.id.chart_dw_datetime;
        public static final int chart_dw_high = R.id.chart_dw_high;
        public static final int chart_dw_list = R.id.chart_dw_list;
        public static final int chart_dw_low = R.id.chart_dw_low;
        public static final int chart_dw_open = R.id.chart_dw_open;
        public static final int chart_view_root = R.id.chart_view_root;
        public static final int drag_target = R.id.drag_target;
        public static final int list = R.id.list;
        public static final int name = R.id.name;
        public static final int slider_line = R.id.slider_line;
        public static final int slider_pointer = R.id.slider_pointer;
        public static final int slider_rate = R.id.slider_rate;
        public static final int slider_touch_area = R.id.slider_touch_area;
        public static final int value = R.id.value;

        /**
         * Further view IDs for the slide menu wrapper, its handle, and the data window's root
         * layout and date-time frame.
         */
        public static final int slide_menu_wrapper = R.id.slide_menu_wrapper;
        public static final int handle = R.id.handle;
        public static final int chart_dw_root_layout = R.id.chart_dw_root_layout;
        public static final int chart_dw_datetime_frame = R.id.chart_dw_datetime_frame;
    }
}
