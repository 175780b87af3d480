// Stand-in for the SlideDateTimePicker library's listener (com.github.jjobes.slidedatetimepicker).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public interface SlideDateTimeListener {

    void onDateTimeSet(Date date);

    void onDateTimeCancel();
}
