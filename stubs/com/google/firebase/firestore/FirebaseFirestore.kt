/*
 * Stand-in for firebase-firestore, which no registry here serves: an in-process document store
 * with the members that the Firebase backends call. Documents are maps kept by path
 * ("circles/abc/messages/xyz") for as long as the process lives; every write re-runs each snapshot
 * listener, which hears its query again whenever the result has changed. Tasks are real
 * play-services-tasks Tasks, already finished when returned.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.lang.reflect.Modifier
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestoreException(message: String) : FirebaseException(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/** A value that the store works out at the time of the write, from the field's old value. */
class FieldValue private constructor(internal val apply: (old: Any?) -> Any?) {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = FieldValue { Timestamp.now() }

        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue = FieldValue { old ->
            val list = (old as? List<*>).orEmpty()
            list + elements.map(::stored).filter { it !in list }.distinct()
        }

        @JvmStatic
        fun arrayRemove(vararg elements: Any?): FieldValue = FieldValue { old ->
            val removed = elements.map(::stored)
            (old as? List<*>).orEmpty().filter { it !in removed }
        }

        @JvmStatic
        fun increment(delta: Long): FieldValue = FieldValue { old -> ((old as? Number)?.toLong() ?: 0L) + delta }
    }
}

/** A value as the store keeps it: whole numbers as Long, lists and maps copied. */
private fun stored(value: Any?, old: Any? = null, inArray: Boolean = false): Any? = when (value) {
    is FieldValue -> if (inArray) {
        throw IllegalArgumentException("Invalid data. FieldValue is not supported inside arrays")
    } else value.apply(old)
    is Int -> value.toLong()
    is Short -> value.toLong()
    is Float -> value.toDouble()
    is List<*> -> value.map { stored(it, inArray = true) }
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to stored(v, (old as? Map<*, *>)?.get(k), inArray) }
    else -> value
}

private fun fieldOf(data: Map<String, Any?>, path: String): Any? =
    path.split('.').fold(data as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

@Suppress("UNCHECKED_CAST")
private fun compareField(a: Any?, b: Any?): Int = when {
    // Values of different kinds compare as equal here and keep their order, whereas Firestore
    // sorts mixed kinds by a fixed type order, for instance numbers before timestamps before
    // strings.
    a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
    a is Comparable<*> && a::class == b?.let { it::class } -> (a as Comparable<Any>).compareTo(b)
    else -> 0
}

class FirebaseFirestore private constructor() {
    private val documents = sortedMapOf<String, Map<String, Any?>>()
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    internal fun read(path: String): Map<String, Any?>? = synchronized(this) { documents[path] }

    internal fun children(collection: String): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        documents.filterKeys { it.substringBeforeLast('/') == collection }
            .map { (path, data) -> path.substringAfterLast('/') to data }
    }

    /** Runs [change] on the document's current data; null as its result deletes the document. */
    internal fun write(path: String, change: (Map<String, Any?>?) -> Map<String, Any?>?): Task<Void> {
        try {
            synchronized(this) {
                val next = change(documents[path])
                if (next == null) documents.remove(path) else documents[path] = next
            }
        } catch (e: FirebaseFirestoreException) {
            return Tasks.forException(e)
        }
        listeners.forEach { it() }
        return Tasks.forResult(null)
    }

    /**
     * Gives the first snapshot at once on the caller's thread and later ones on the writing
     * thread, inside write. Real Firestore calls listeners asynchronously, on the Android main
     * thread by default.
     */
    internal fun <S> listen(produce: () -> S, deliver: (S) -> Unit): ListenerRegistration {
        var last: Any? = Unit
        val listener = { val now = produce(); if (now != last) { last = now; deliver(now) } }
        listeners += listener
        listener()
        return ListenerRegistration { listeners -= listener }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val order: List<Pair<String, Direction>> = emptyList(),
    private val max: Long = Long.MAX_VALUE,
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun with(
        filter: ((Map<String, Any?>) -> Boolean)? = null,
        orderBy: Pair<String, Direction>? = null,
        limit: Long = max,
    ) = Query(firestore, path, filters + listOfNotNull(filter), order + listOfNotNull(orderBy), limit)

    /**
     * Matching here is Kotlin equals after stored, so a Long 1 does not match a Double 1.0, which
     * Firestore counts as equal.
     */
    fun whereEqualTo(field: String, value: Any?): Query = with({ fieldOf(it, field) == stored(value) })

    fun whereArrayContains(field: String, value: Any?): Query =
        with({ (fieldOf(it, field) as? List<*>)?.contains(stored(value)) == true })

    // As in Firestore, ordering by a field leaves out the documents that lack it.
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        with({ fieldOf(it, field) != null }, field to direction)

    fun limit(limit: Long): Query = with(limit = limit)

    internal fun run(): QuerySnapshot {
        val comparator = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            order.asSequence().map { (field, direction) ->
                compareField(fieldOf(a.second, field), fieldOf(b.second, field)) *
                    (if (direction == Direction.ASCENDING) 1 else -1)
            }.firstOrNull { it != 0 } ?: 0
        }
        return QuerySnapshot(
            firestore.children(path).filter { (_, data) -> filters.all { it(data) } }
                .sortedWith(comparator).take(max.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                .map { (id, data) -> DocumentSnapshot(DocumentReference(firestore, "$path/$id"), data) },
        )
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(::run) { listener.onEvent(it, null) }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    val id: String get() = path.substringAfterLast('/')

    /**
     * The ID is twenty hex characters taken from a UUID, whereas Firestore's automatic IDs use
     * twenty letters and digits.
     */
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(id: String): DocumentReference = DocumentReference(firestore, "$path/$id")

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val doc = document()
        return doc.set(data).continueWith { doc }
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String): CollectionReference = CollectionReference(firestore, "$path/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.read(path)))

    @Suppress("UNCHECKED_CAST")
    fun set(data: Map<String, Any?>): Task<Void> = firestore.write(path) { stored(data) as Map<String, Any?> }

    /** Keys may be dotted paths into nested maps; the document must exist. */
    fun update(data: Map<String, Any?>): Task<Void> = firestore.write(path) { old ->
        old ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $path")
        data.entries.fold(old) { doc, (key, value) -> replaced(doc, key.split('.'), value) }
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    fun delete(): Task<Void> = firestore.write(path) { null }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen({ DocumentSnapshot(this, firestore.read(path)) }) { listener.onEvent(it, null) }

    private fun replaced(doc: Map<String, Any?>, keys: List<String>, value: Any?): Map<String, Any?> {
        val key = keys.first()
        val inner = if (keys.size == 1) stored(value, doc[key])
        else replaced((doc[key] as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v }.orEmpty(), keys.drop(1), value)
        return doc + (key to inner)
    }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Map<String, Any?>?) {
    val id: String get() = reference.id

    fun exists(): Boolean = data != null

    fun get(field: String): Any? = data?.let { fieldOf(it, field) }

    fun getString(field: String): String? = get(field) as? String

    fun getTimestamp(field: String): Timestamp? = get(field) as? Timestamp

    /** Fills a new instance, made with the no-argument constructor, field by field from the data. */
    fun <T> toObject(type: Class<T>): T? {
        val values = data ?: return null
        val target = type.getDeclaredConstructor().newInstance()
        // Sets each non-static declared field whose name is a key, private ones included, and
        // ignores setters, superclass fields and mapping annotations. Firestore's mapper goes
        // through public fields and setters and honours annotations such as PropertyName.
        for (field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.name !in values) continue
            val value = values[field.name]
            field.isAccessible = true
            field.set(target, when (field.type) {
                Int::class.javaPrimitiveType -> (value as Number).toInt()
                Long::class.javaPrimitiveType -> (value as Number).toLong()
                Double::class.javaPrimitiveType -> (value as Number).toDouble()
                else -> value
            })
        }
        return target
    }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.reference == reference && other.data == data
    override fun hashCode() = reference.hashCode()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    override fun equals(other: Any?) = other is QuerySnapshot && other.documents == documents
    override fun hashCode() = documents.hashCode()
}
