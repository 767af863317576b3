/*
 * An entity capability that supplies device details as TrackParams for event tracking.
 */
package com.bralazo.common.funcInterface.track;

import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.IEntity;

public interface ITrackCollectionDeviceInfoProvider extends IEntity {
    /**
     * 可返回 null
     */
    TrackParams TrackCollectionDeviceInfo();
}
