package recover.deleted.messages.model;

/**
 * Ad settings holder; SplashScreenActivity only declares a field of this type.
 */
public class AdModel {
}
