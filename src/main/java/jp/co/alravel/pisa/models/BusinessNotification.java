/*
 * Carries only a notification type through Lombok-generated accessors. fetch, save and destroy
 * each throw UnsupportedOperationException, so instances are never loaded, stored or removed
 * through IModel.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.enums.NotificationType;

import lombok.Data;

@SuppressWarnings("javadoc")
@Data
public class BusinessNotification implements IModel {
    private static final long serialVersionUID = 5890771837164251154L;

    @Override
    public void fetch() {
        throw new UnsupportedOperationException("BusinessNotification#fetch");
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("BusinessNotification#save");
    }

    @Override
    public void destroy() {
        throw new UnsupportedOperationException("BusinessNotification#destroy");
    }

    /** 通知種別 */
    private NotificationType notificationType;
}
