package online.lanvavex.app.service.config

/**
 * nextAppUrl may be null, and NextAppActivity then loads no page.
 */
interface Config {
    /** Base URL of the web app that NextAppActivity shows. */
    val nextAppUrl: String?

    /** onComplete runs once the values are ready, whether or not a fetch succeeded. */
    fun initialize(onComplete: () -> Unit)
}
