/*
 * Supplies a fixed, in-memory set of demo users, stories, posts, notifications and message threads
 * built from the model classes. Image URLs are private constants that are reused across entries.
 * Each user is created once and shared by reference among all the lists. Object properties are
 * initialized in declaration order, so the users must stay above the lists that reference them.
 */
package rf.netelega.app.data.mock

import rf.netelega.app.data.model.Comment
import rf.netelega.app.data.model.MessageThread
import rf.netelega.app.data.model.NotificationItem
import rf.netelega.app.data.model.Post
import rf.netelega.app.data.model.Story
import rf.netelega.app.data.model.User

/**
 * Встроенные демо-данные.
 * Фото — изображения Unsplash.
 */
object MockData {

    /**
     * The two wide images are requested at width 1200, and each is reused for several stories and
     * a post.
     */
    private const val city =
        "https://images.unsplash.com/photo-1514565131-fce0801e5785" +
            "?auto=format&fit=crop&w=1200&q=85"
    private const val cyber =
        "https://images.unsplash.com/photo-1519608487953-e999c86e7455" +
            "?auto=format&fit=crop&w=1200&q=85"

    /**
     * The portraits are requested at width 300 and serve as avatars; portrait1 is shared by me and
     * cv.
     */
    private const val portrait1 =
        "https://images.unsplash.com/photo-1500648767791-00dcc994a43e" +
            "?auto=format&fit=crop&w=300&q=80"
    private const val portrait2 =
        "https://images.unsplash.com/photo-1494790108377-be9c29b29330" +
            "?auto=format&fit=crop&w=300&q=80"
    private const val portrait3 =
        "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d" +
            "?auto=format&fit=crop&w=300&q=80"
    private const val portrait4 =
        "https://images.unsplash.com/photo-1534528741775-53994a69daeb" +
            "?auto=format&fit=crop&w=300&q=80"

    // Пользователи
    val me = User(
        id = 1, username = "founder_01", displayName = "founder_01",
        avatarUrl = portrait1,
        bio = "Создаём НЕТЕЛЕГУ — живую соцсеть без навязанных алгоритмов.",
        followers = 782, following = 120, postsCount = 145,
        isOnline = true
    )
    /**
     * The positional arguments fill id, username, displayName and avatarUrl; all other User fields
     * take their defaults.
     */
    val kat = User(2, "katerina.vr", "Катерина", portrait2, isOnline = true)
    val alex = User(3, "alex.crypto", "Алекс", portrait3)
    val mira = User(4, "mira.art", "Мира", portrait4, isOnline = true)
    val cv = User(5, "guest_05", "guest_05", portrait1)

    val stories = listOf(
        Story(1, me, cyber),
        Story(2, kat, city),
        Story(3, alex, cyber),
        Story(4, mira, city)
    )

    /**
     * timeLabel is display text, not a timestamp. The likes, commentsCount and shares counts are
     * literals, so post 1 shows 56 comments while only two preview comments exist.
     */
    val posts = listOf(
        Post(
            id = 1, author = me, imageUrl = cyber,
            text = "🚀 Мы запустили НЕТЕЛЕГА.РФ и теперь нам нужны вы. " +
                "Новая соцсеть, где свободное общение, нет слежки, блокировок " +
                "и навязанных алгоритмов. Сейчас мы в самом начале — и " +
                "каждый новый человек реально помогает проекту расти.",
            timeLabel = "2 ч. назад",
            likes = 423, commentsCount = 56, shares = 18,
            commentsPreview = listOf(
                Comment(1, cv, "Прикольно! 🔥 Поддерживаю!"),
                Comment(2, mira, "Очень крутая идея! Ждём большое комьюнити! 💜")
            )
        ),
        Post(
            id = 2, author = kat, imageUrl = city,
            text = "Первый день в НЕТЕЛЕГЕ. Нравится, что лента не пытается " +
                "решить за меня, что я должна видеть.",
            timeLabel = "4 ч. назад",
            likes = 128, commentsCount = 17, shares = 6
        )
    )

    /**
     * Each text is a phrase meant to follow the user's name, and each time label is fixed text.
     */
    val notifications = listOf(
        NotificationItem(1, mira, "понравилась ваша публикация", "2 мин."),
        NotificationItem(2, alex, "подписался на вас", "15 мин."),
        NotificationItem(3, cv, "оставил комментарий: «Прикольно! Поддерживаю»", "1 ч.")
    )

    /**
     * Only the alex thread omits unread and gets the default 0, so the unread total across threads
     * is 2 + 0 + 1 = 3.
     */
    val threads = listOf(
        MessageThread(1, kat, "Хорошо, договорились", "12:41", unread = 2),
        MessageThread(2, alex, "Отправил фото", "11:28"),
        MessageThread(3, mira, "Привет 👋", "вчера", unread = 1)
    )
}
