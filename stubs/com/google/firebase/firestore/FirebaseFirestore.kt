// Stand-in for Cloud Firestore, a cloud service that can't be had here. Collections are read from
// a local JSON file, {"collection": [{"field": value, ...}, ...]}, whose path is the system
// property firestore.data (default stubs/firestore.json).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class FirebaseFirestore private constructor() {
    private val executor = Executors.newSingleThreadExecutor()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath, executor)

    internal companion object {
        val instance by lazy { FirebaseFirestore() }
    }
}

class CollectionReference internal constructor(
    private val path: String,
    private val executor: Executor,
) {
    /**
     * Reads the collection's documents, in the file's order, off the main thread; a file that
     * can't be read or parsed fails the Task.
     */
    fun get(): Task<QuerySnapshot> = Tasks.call(executor) {
        val file = File(System.getProperty("firestore.data", "stubs/firestore.json"))
        val documents = JSONObject(file.readText()).optJSONArray(path) ?: JSONArray()
        // Documents keep the file's order here, while Firestore orders a collection by document
        // ID.
        QuerySnapshot(List(documents.length()) { index ->
            val fields = documents.getJSONObject(index)
            DocumentSnapshot(fields.keys().asSequence().associateWith { fields.get(it) })
        })
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val data: Map<String, Any>?) {
    fun getString(field: String): String? = data?.get(field) as String?
}
