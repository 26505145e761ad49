package id.cyvelio.app.ui.chat

/** Sagiri AI chat id. */
const val SAGIRI_CHAT_ID: String = "sagiri_ai"
