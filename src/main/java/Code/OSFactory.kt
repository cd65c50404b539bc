package Code

import Foundation.Code.ConsentBase
import RenneNor.SKLabelNode

/**
 * Holds replaceable default service instances. The getters in OSFactoryKt read whatever is stored
 * here at call time.
 */
class OSFactory {
    companion object {
        var Consent: ConsentBase = ConsentBase()
        /**
         * The default factory ignores the text and returns an empty label node.
         */
        var NewSKLabelNode: (String)->SKLabelNode = {text:String -> SKLabelNode()}
        var PlatformUtils: PlatformUtils = PlatformUtils()
        var FacebookController: IFacebookController = IFacebookController()
        var NotificationsRemoteController: INotificationsRemoteController = INotificationsRemoteController()
        var NotificationsLocalController: NotificationsLocalControllerBase = NotificationsLocalControllerBase()
        var GameCenter: GameCenterBase = GameCenterBase()
        var Statistic: StatisticController = StatisticController()
        var JoxAudioPlayer: JoxAudioPlayerBase = JoxAudioPlayerBase()
        var AdsController: AdsControllerBase = AdsControllerBase()
        var IAPsController: IAPsControllerBase = IAPsControllerBase()
    }
}
