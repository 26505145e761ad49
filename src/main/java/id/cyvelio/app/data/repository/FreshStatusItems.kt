package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.StatusItem

/** Hanya status yang masih baru (paling lama 24 jam). */
fun List<StatusItem>.freshOnly(now: Long = System.currentTimeMillis()): List<StatusItem> =
    filter { (it.createdAt?.toDate()?.time ?: 0L) >= now - 86_400_000L }
