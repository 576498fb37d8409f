/*
 * Gives SQLite access to a quiz game whose database file is copied once from the app's bundled
 * assets. Question tables named by a language string hold rows with a `Viewq` seen flag (0 or 1)
 * and a `Level`. getQuestion picks a random unseen row, and questionReaded then marks it seen.
 * When no unseen row is left, getQuestion resets the flags and queries again. The `userdata` table
 * holds game results: addUserData inserts rows, the read methods map rows to BglLeaderbordUser,
 * and deleteUserData empties it.
 */
package com.renrotec.gkbangalimillionairequizapp.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.renrotec.gkbangalimillionairequizapp.model.BglLeaderbordUser
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class BglDBHelper : SQLiteOpenHelper {

    /**
     * Must match the name passed to super in the one-argument constructor and the asset name under
     * `databases/`, or the existence check and the copy would target a different file.
     */
    private val dbName = "bangalimillioner.sqlite"
    /**
     * Only the one-argument constructor sets these two fields; under the other constructors,
     * reading them throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var dbFile: File

    /**
     * If no file exists where the context keeps its databases (the file this helper opens),
     * opening the database makes SQLiteOpenHelper create an empty file. It is closed to release
     * the file, and then the bundled asset is copied over it. An existing file is never
     * replaced, so a changed asset does not reach an existing database.
     */
    constructor(context: Context) : super(context, "bangalimillioner.sqlite", null, 1) {
        Log.e(TAG, "DBHelper: construction")
        this.context = context
        dbFile = context.getDatabasePath(dbName)
        if (!dbFile.exists()) {
            val db = this.readableDatabase
            db.close()
            // The path is read from the opened database, so the copy overwrites exactly the file
            // SQLiteOpenHelper created, not just a guessed location.
            val path = db.path
            copyDataBase(path)
        }
    }

    /**
     * OpenParams exists only from API 28, hence the annotation; like the next constructor, this
     * one never copies the asset.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    constructor(
        context: Context,
        name: String,
        version: Int,
        openParams: SQLiteDatabase.OpenParams
    ) : super(context, name, version, openParams) {
    }

    /**
     * Passes a cursor factory and error handler through to SQLiteOpenHelper; no asset copy is done
     * here.
     */
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory, version: Int, errorHandler: DatabaseErrorHandler) : super(
        context,
        name,
        factory,
        version,
        errorHandler
    ) {
    }

    /**
     * Creates no tables: every table this class queries comes from the copied asset file.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Log.e(TAG, "onCreate: -----------------")
    }

    /**
     * Only logs, so raising the version number would leave the existing tables and rows unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.e(TAG, "onUpgrade oldVersion :: $oldVersion newVersion :: $newVersion")

    }

    /**
     * The override only adds a lock on this helper instance around the inherited call.
     */
    @Synchronized
    override fun getWritableDatabase(): SQLiteDatabase {
        return super.getWritableDatabase()
    }

    /**
     * If an IOException occurs it is only printed. The file keeps whatever was written, and since
     * it now exists, the constructor will not try the copy again.
     */
    private fun copyDataBase(dbPath: String) {
        try {
            // `use` closes the asset stream and then the output stream, even when copying throws.
            FileOutputStream(dbPath).use { os ->
                context.assets.open("databases/$dbName").use { inputStream ->
                    inputStream.copyTo(os)
                }
            }
            Log.e(TAG, "copyDataBase: database copied...")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getLeaderbordUsersData(): ArrayList<BglLeaderbordUser> {
        val users = ArrayList<BglLeaderbordUser>()
        val db = this.readableDatabase
        // CAST makes the order numeric whatever type winprice is stored as. As text, "500" would
        // sort above "1000" in descending order; as integers, 1000 comes first.
        val cursor = db.rawQuery("SELECT * FROM userdata ORDER BY CAST(winprice as integer) DESC", null)

        // use closes the cursor once the rows are read.
        cursor?.use {
            // Column indexes are looked up once before the loop; a missing column throws
            // IllegalArgumentException here.
            val id = cursor.getColumnIndexOrThrow("id")
            val name = cursor.getColumnIndexOrThrow("name")
            val audiencePoll = cursor.getColumnIndexOrThrow("audiencepoll")
            val fiftyFifty = cursor.getColumnIndexOrThrow("fiftyfifty")
            val phoneFriend = cursor.getColumnIndexOrThrow("phonefriend")
            val swap = cursor.getColumnIndexOrThrow("swap")
            val winPrice = cursor.getColumnIndexOrThrow("winprice")
            val lan = cursor.getColumnIndexOrThrow("lan")
            val gameQuite = cursor.getColumnIndexOrThrow("gameQuite")
            val createdAt = cursor.getColumnIndexOrThrow("createdAt")

            // On an empty table moveToFirst returns false, and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    val user = BglLeaderbordUser(
                        id = cursor.getInt(id),
                        userName = cursor.getString(name),
                        createdAt = cursor.getString(createdAt),
                        isAudiencePoll = cursor.getInt(audiencePoll) == 1,
                        isFiftyFifty = cursor.getInt(fiftyFifty) == 1,
                        isPhoneFriend = cursor.getInt(phoneFriend) == 1,
                        isSwape = cursor.getInt(swap) == 1,
                        isGameQuite = cursor.getInt(gameQuite) == 1,
                        language = cursor.getString(lan),
                        winPrice = cursor.getString(winPrice)
                    )
                    users.add(user)
                } while (cursor.moveToNext())
            }
        }

        return users
    }

    fun getMaxPriceUser(): BglLeaderbordUser? {
        val db = this.readableDatabase
        // The subquery yields the greatest winprice taken as an integer, and the outer query keeps
        // rows whose winprice equals it. With an empty table MAX is NULL, nothing matches, and the
        // method returns null.
        val cursor = db.rawQuery("SELECT * FROM userdata WHERE winprice = (SELECT MAX(CAST(winprice as integer)) FROM userdata)", null)

        var user: BglLeaderbordUser? = null
        cursor?.use {
            val id = cursor.getColumnIndexOrThrow("id")
            val name = cursor.getColumnIndexOrThrow("name")
            val audiencePoll = cursor.getColumnIndexOrThrow("audiencepoll")
            val fiftyFifty = cursor.getColumnIndexOrThrow("fiftyfifty")
            val phoneFriend = cursor.getColumnIndexOrThrow("phonefriend")
            val swap = cursor.getColumnIndexOrThrow("swap")
            val winPrice = cursor.getColumnIndexOrThrow("winprice")
            val lan = cursor.getColumnIndexOrThrow("lan")
            val gameQuite = cursor.getColumnIndexOrThrow("gameQuite")
            val createdAt = cursor.getColumnIndexOrThrow("createdAt")

            // Only the first matching row is read, so with tied winners the row SQLite returns
            // first wins.
            if (cursor.moveToFirst()) {
                user = BglLeaderbordUser(
                    id = cursor.getInt(id),
                    userName = cursor.getString(name),
                    createdAt = cursor.getString(createdAt),
                    isAudiencePoll = cursor.getInt(audiencePoll) == 1,
                    isFiftyFifty = cursor.getInt(fiftyFifty) == 1,
                    isPhoneFriend = cursor.getInt(phoneFriend) == 1,
                    isSwape = cursor.getInt(swap) == 1,
                    isGameQuite = cursor.getInt(gameQuite) == 1,
                    language = cursor.getString(lan),
                    winPrice = cursor.getString(winPrice)
                )
            }
        }

        return user
    }


    /**
     * `language` is spliced into the SQL as the table name, so it must name an existing question
     * table; `level` and the `Viewq` value are bound as arguments. If rawQuery returned null, a
     * blank BglQuestion would be returned.
     */
    fun getQuestion(language:String, level:String):BglQuestion{
        var question=BglQuestion()
        val db = this.readableDatabase
        val selectQuery =
            "SELECT * FROM $language WHERE id IN (select id from $language where Viewq = ? AND Level = ?)  ORDER BY RANDOM() LIMIT 1"

        val cursor: Cursor? = db.rawQuery(selectQuery, arrayOf("0",level))

        cursor?.let {
            // A count of 0 means every question of this level has been seen, which leads to the
            // reset branch.
            if (cursor.count==1){
                val id = cursor.getColumnIndexOrThrow("id")
                val questionIndex = cursor.getColumnIndexOrThrow("question")
                val optionA = cursor.getColumnIndexOrThrow("A")
                val optionB = cursor.getColumnIndexOrThrow("B")
                val optionC = cursor.getColumnIndexOrThrow("C")
                val optionD = cursor.getColumnIndexOrThrow("D")
                val correctAns = cursor.getColumnIndexOrThrow("Answer")
                if (cursor.moveToFirst()){
                    question.id = cursor.getInt(id)
                    question.question =cursor.getString(questionIndex)
                    question.ans=cursor.getString(correctAns)
                    question.optionA=cursor.getString(optionA)
                    question.optionB=cursor.getString(optionB)
                    question.optionC=cursor.getString(optionC)
                    question.optionD=cursor.getString(optionD)
                }
                // Clean up
                cursor.close()
                // This closes the database too; the next readableDatabase or writableDatabase call
                // reopens it.
                db.close()
            }else{
                /**
                 * No unseen question of this level is left: mark the seen ones of this level
                 * as unseen again (`Viewq` back to 0) so that questions keep coming.
                 */
                Log.e(TAG, "getQuestion: There is not record present with viewQ == 0 Updating Data")
                cursor.close()
                db.close()
                val writableDatabase = this.writableDatabase
                val values =  ContentValues()
                values.put("Viewq", 0)
                // Only seen rows of this level are reset. For example, with level "3", rows at
                // other levels keep their `Viewq` value.
                writableDatabase.update(language, values, "Viewq = ? AND Level = ?" , arrayOf("1",level))
                writableDatabase.close()
                /** After the reset, fetch a question from the unseen ones again */
                question = getQuestion(language,level)
                question.prityPrint()
            }
        }
        return question
    }
    /**
     * Works like the two-argument version but ignores `Level`: it picks from every unseen row in
     * the table.
     */
    fun getQuestion(language:String):BglQuestion{
        var question=BglQuestion()
        val db = this.readableDatabase
        val selectQuery =
            "SELECT * FROM $language WHERE id IN (select id from $language where Viewq = ?)  ORDER BY RANDOM() LIMIT 1"

        val cursor: Cursor? = db.rawQuery(selectQuery, arrayOf("0"))

        cursor?.let {
            if (cursor.count==1){
                val id = cursor.getColumnIndexOrThrow("id")
                val questionIndex = cursor.getColumnIndexOrThrow("question")
                val optionA = cursor.getColumnIndexOrThrow("A")
                val optionB = cursor.getColumnIndexOrThrow("B")
                val optionC = cursor.getColumnIndexOrThrow("C")
                val optionD = cursor.getColumnIndexOrThrow("D")
                val correctAns = cursor.getColumnIndexOrThrow("Answer")
                if (cursor.moveToFirst()){
                    question.id = cursor.getInt(id)
                    question.question =cursor.getString(questionIndex)
                    question.ans=cursor.getString(correctAns)
                    question.optionA=cursor.getString(optionA)
                    question.optionB=cursor.getString(optionB)
                    question.optionC=cursor.getString(optionC)
                    question.optionD=cursor.getString(optionD)
                }
                // Clean up
                cursor.close()
                db.close()
            }else{
                /**
                 * No unseen question is left in this table: mark the seen ones
                 * as unseen again (`Viewq` back to 0) so that questions keep coming.
                 */
                Log.e(TAG, "getQuestion: There is not record present with viewQ == 0 Updating Data")
                cursor.close()
                db.close()
                val writableDatabase = this.writableDatabase
                val values =  ContentValues()
                values.put("Viewq", 0)
                // Resets every seen row in the table, across all levels.
                writableDatabase.update(language, values, "Viewq = ?" , arrayOf("1"))
                writableDatabase.close()
                /** After the reset, fetch a question from the unseen ones again */
                question = getQuestion(language)
                question.prityPrint()
            }
        }
        return question
    }

    /**
     * Sets `Viewq` to 1 so getQuestion skips this row until the next reset. Returns true only when
     * exactly one row changed, so an unknown id gives false. The database is left open.
     */
    fun questionReaded(questionId: Int,language:String):Boolean{
        val db = this.writableDatabase
        val values = ContentValues()
        values.put("Viewq", 1)
        val row = db.update(language, values, "id = ?" , arrayOf(questionId.toString()))
        return row == 1
    }

    /**
     * The ContentValues keys must be `userdata` column names. insertOrThrow throws SQLException on
     * a failed insert instead of returning -1.
     */
    fun addUserData(contentValues: ContentValues):Boolean{
        val writableDatabase = this.writableDatabase
        val tableName = "userdata"
        return writableDatabase.insertOrThrow(tableName,null,contentValues) != -1L

    }

    /**
     * Despite the shared name, this overload selects by id and returns that row, or null if no row
     * has it. The Int is written into the SQL text; for example, 7 gives `WHERE id = 7`.
     */
    fun getMaxPriceUser(id: Int): BglLeaderbordUser? {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM userdata WHERE id = $id" , null)

        var user: BglLeaderbordUser? = null
        cursor?.use {
            // From here the local `id` (a column index) shadows the parameter; the parameter was
            // already used to build the query.
            val id = cursor.getColumnIndexOrThrow("id")
            val name = cursor.getColumnIndexOrThrow("name")
            val audiencePoll = cursor.getColumnIndexOrThrow("audiencepoll")
            val fiftyFifty = cursor.getColumnIndexOrThrow("fiftyfifty")
            val phoneFriend = cursor.getColumnIndexOrThrow("phonefriend")
            val swap = cursor.getColumnIndexOrThrow("swap")
            val winPrice = cursor.getColumnIndexOrThrow("winprice")
            val lan = cursor.getColumnIndexOrThrow("lan")
            val gameQuite = cursor.getColumnIndexOrThrow("gameQuite")
            val createdAt = cursor.getColumnIndexOrThrow("createdAt")

            if (cursor.moveToFirst()) {
                user = BglLeaderbordUser(
                    id = cursor.getInt(id),
                    userName = cursor.getString(name),
                    createdAt = cursor.getString(createdAt),
                    isAudiencePoll = cursor.getInt(audiencePoll) == 1,
                    isFiftyFifty = cursor.getInt(fiftyFifty) == 1,
                    isPhoneFriend = cursor.getInt(phoneFriend) == 1,
                    isSwape = cursor.getInt(swap) == 1,
                    isGameQuite = cursor.getInt(gameQuite) == 1,
                    language = cursor.getString(lan),
                    winPrice = cursor.getString(winPrice)
                )
            }
        }

        return user
    }

    /**
     * A null where clause deletes every row of `userdata`; the question tables are not touched.
     */
    fun deleteUserData() {
        writableDatabase.delete(
            "userdata", null, null
        )
    }

    companion object {
        /**
         * Tag shared by every Log.e call in this class.
         */
        private val TAG = "DbHelper"
    }

}
