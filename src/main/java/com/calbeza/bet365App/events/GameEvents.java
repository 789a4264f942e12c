/*
 * Declares the payload classes posted on the event bus, most nested inside holder classes such as
 * Games, Lobby, Auth and Promotions that do not implement Event and serve only as namespaces. Each
 * event is either an empty marker whose type alone carries the meaning, or a carrier whose
 * constructor sets fields that are not changed afterwards. Subscribers read payloads from public
 * final fields, except in Auth, whose events keep private fields behind getters.
 */
package com.calbeza.bet365App.events;

import com.calbeza.bet365App.model.entities.AppWebUrls;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.eventbus.Event;

public final class GameEvents
{
    /**
     * Top-level event, outside the holder classes; the AppWebUrls value is stored as passed, under
     * the field name mars.
     */
    public final static class PlayerDetails implements Event
    {
        public final AppWebUrls mars;

        public PlayerDetails(AppWebUrls mars)
        {
            this.mars = mars;
        }
    }

    /**
     * Namespace only: it does not implement Event, so it cannot itself be posted.
     */
    public final static class Games
    {
        public final static class GameSelected implements Event
        {
            public final String gameId;
            public final String debugName;
            public final String categoryName;

            /**
             * Stores all three strings unchecked; any may be null.
             */
            public GameSelected(String gameId, String debugName, String categoryName)
            {
                this.gameId=gameId;
                this.debugName =debugName;
                this.categoryName=categoryName;
            }
        }

        public final static class GameLaunched implements Event
        {
            /**
             * One type for both outcomes; subscribers must read the flag rather than rely on the
             * event type.
             */
            public final boolean isLaunched;

            public GameLaunched(boolean isLaunched)
            {
                this.isLaunched=isLaunched;
            }
        }

        public final static class GameStarted implements Event {}

        public final static class StartUrl implements Event
        {
            public final Url gameStartUrl;

            public StartUrl(Url gameStartUrl)
            {
                this.gameStartUrl=gameStartUrl;
            }
        }

        public final static class GameClosed implements Event {}

        public final static class GameOpened implements Event {}

        public final static class RoomLeft implements Event {}

        public final static class RoomJoin implements Event
        {
            public final String roomName;
            public RoomJoin(String roomName)
            {
                this.roomName=roomName;
            }
        }

        public final static class LobbyLaunch implements Event
        {
            public final boolean isLaunchingLobby;

            public LobbyLaunch(boolean isLaunchingLobby)
            {
                this.isLaunchingLobby=isLaunchingLobby;
            }
        }
    }

    public final static class Lobby
    {
        public final static class Closed implements Event {}

        public final static class OpenUrl implements Event
        {
            /**
             * Kept as a plain String, unlike StartUrl, which carries a Url.
             */
            public final String url;

            public OpenUrl(String url)
            {
                this.url=url;
            }
        }
    }

    /**
     * Success and failure are separate marker types here, unlike GameLaunched, which uses a flag.
     */
    public final static class Launch
    {
        public final static class LaunchSource implements Event
        {
            public final String source;

            public LaunchSource(String source)
            {
                this.source=source;
            }
        }

        public final static class LaunchSucceeded implements Event {}
        public final static class LaunchFailed implements Event {}
    }

    public final static class Identity
    {
        public final static class Identified implements Event
        {
            public final String id;

            public Identified(String id)
            {
                this.id=id;
            }
        }
    }

    /**
     * Gesture events carry no data; which gesture happened is told by the type alone.
     */
    public final static class Gestures
    {
        public final static class Swipe implements Event
        {
        }

        public final static class Tap implements Event
        {
        }
    }

    public final static class Auth
    {
        public static final class SupportedCheck implements Event
        {
            /**
             * Private and without a setter, so it stays as passed to the constructor.
             */
            private String supportedResponse;

            public SupportedCheck(String supportedResponse)
            {
                this.supportedResponse = supportedResponse;
            }

            public final String getSupportedResponse()
            {
                return supportedResponse;
            }
        }
        /**
         * Events for checking the login result response
         */
        public static final class LoginResult implements Event
        {
            private String token;
            private boolean successful;

            /**
             * Takes the success flag first and the token second, the reverse of the field order;
             * the token is kept even when successful is false.
             */
            public LoginResult(boolean successful, String token)
            {
                this.successful = successful;
                this.token = token;
            }

            public final String getToken()
            {
                return token;
            }

            public final boolean isSuccessful()
            {
                return successful;
            }
        }
    }
    public final static class Promotions
    {

        public static final class PromoOpened implements Event
        {
            /**
             * Explicit no-argument constructor, same as the default one.
             */
            public PromoOpened()
            {
            }
        }

        /**
         * PromoTapped and PromoViewed share a shape but are separate types, so a subscriber to one
         * never receives the other.
         */
        public static final class PromoTapped implements Event
        {
            public final String promoName;
            public final String promoType;

            public PromoTapped(String promoName, String promoType)
            {
                this.promoName = promoName;
                this.promoType = promoType;
            }
        }

        public static final class PromoViewed implements Event
        {
            public final String promoName;
            public final String promoType;

            public PromoViewed(String promoName, String promoType)
            {
                this.promoName = promoName;
                this.promoType = promoType;
            }
        }

        public static final class PromoClosed implements Event
        {

            public PromoClosed()
            {
            }
        }
    }

    public static final class Banner
    {
        public static final class BannerVisible implements Event
        {
        }
    }

    public static final class Scroll
    {
        public static final class ScrollEnd implements Event
        {
        }
    }
}
