package honey.appstuners.call.one.widget;

import honey.appstuners.call.onecore.widget.WidgetBase;

/**
 * Concrete widget provider; all behavior comes from WidgetBase.
 */
public class CallRecorderWidgetProvider extends WidgetBase {
}
