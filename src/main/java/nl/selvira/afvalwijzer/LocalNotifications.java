package nl.selvira.afvalwijzer;

/**
 * Local reminder settings ("localNotifications"); not read by the screens.
 */
class LocalNotifications {
    private String response;
    private LocalNotificationsData data;
}
