/*
 * Turns a free-text chat message into a single canned Indonesian reply. It lowercases and trims
 * the message, tests it against an ordered chain of keyword detectors, and returns the reply text
 * for the first topic that matches. The object keeps no state between calls, so each reply depends
 * only on the current input. Detectors are plain substring checks, so the order of the `when`
 * branches decides the topic when a message holds keywords from several. Only the costume reply
 * reads the input again, to choose between a beginner list and general guidance.
 */
package id.cyvelio.app.data.ai

/**
 * Sagiri AI — asisten cosplay lokal berbasis aturan (rule-based).
 * Mengenali topik cosplay & fitur aplikasi lewat kata kunci, membalas dengan tips.
 * Tidak butuh internet / API key — bekerja di perangkat sendiri.
 */
object SagiriAI : AiProvider {

    override val displayName = "Sagiri AI"
    /**
     * Each suggestion contains a keyword that routes to its matching topic: "Event terdekat"
     * lowercases to text containing "event", "Tips makeup" reaches isMakeup, and "Cari circle"
     * reaches isCircle, with no earlier detector catching any of them.
     */
    override val suggestions = listOf("Event terdekat", "Tips makeup", "Cari circle")

    /**
     * Lowercasing once here lets every detector compare against lowercase literals. Trimming
     * matters for the exact-equality greetings: "  HALO  " becomes "halo" and counts as a
     * greeting, while untrimmed it would fail `t == "halo"`.
     */
    override fun reply(input: String): String {
        val t = input.lowercase().trim()
        // Empty or whitespace-only input becomes blank after the trim and gets this fixed prompt
        // instead of falling through to fallback().
        if (t.isBlank()) return "Hmm, pesannya kosong nih. Coba tanya aku sesuatu soal cosplay! ✨"

        // The first true branch wins, so the order is part of the behaviour. "terima kasih, ada
        // event?" gives thanks, not event info. "tips makeup cosplay" gives makeup tips, not
        // costume tips, because isMakeup comes before isCostume.
        return when {
            // "hi", "hai", "halo" and "hello" count only as the whole message, and "halo"/"hai"
            // also count as a first word followed by a space. So "hai semua" is a greeting but
            // "haiku" is not, and the "selamat …" and "assalamu" phrases match anywhere.
            isGreeting(t) -> greeting()
            isThanks(t) -> thanks()
            isHelp(t) -> help()
            isEvent(t) -> event()
            isCircle(t) -> circle()
            isMakeup(t) -> makeup()
            isWig(t) -> wig()
            isBudget(t) -> budget()
            isPhoto(t) && !isUpload(t) -> photo()
            // Only this reply receives the text, because costume() picks its variant from extra
            // words in the message.
            isCostume(t) -> costume(t)
            isUpload(t) -> upload()
            isRegister(t) -> register()
            isStatus(t) -> status()
            isChat(t) -> chat()
            else -> fallback()
        }
    }

    // ---- detektor maksud ----
    private fun isGreeting(t: String) = t == "halo" || t == "hai" || t == "hi" || t == "hello" ||
            t.startsWith("halo ") || t.startsWith("hai ") || t.contains("selamat pagi") ||
            t.contains("selamat siang") || t.contains("selamat sore") || t.contains("selamat malam") ||
            t.contains("assalamu")

    /**
     * Runs before every topic detector, so any message containing a thanks phrase gets the thanks
     * reply whatever else it asks.
     */
    private fun isThanks(t: String) = t.contains("terima kasih") || t.contains("makasih") ||
            t.contains("thanks") || t.contains("thank you")

    /**
     * "fitur" matches anywhere, so "fitur status gimana?" returns the help list before isStatus is
     * ever reached.
     */
    private fun isHelp(t: String) = t.contains("bantuan") || t.contains("help") ||
            t.contains("bisa apa") || t.contains("fitur")

    /**
     * Multi-word keys such as "kapan kumpul" must appear with exactly one space between the words,
     * since matching is literal substring search.
     */
    private fun isEvent(t: String) = t.contains("event") || t.contains("acara") ||
            t.contains("comifuro") || t.contains("kapan kumpul") || t.contains("meetup") ||
            t.contains("gathering")

    /**
     * "gabung" and "join" are checked here, but a message also naming an event, such as "cara
     * gabung event", is caught by isEvent first.
     */
    private fun isCircle(t: String) = t.contains("circle") || t.contains("komunitas") ||
            t.contains("grup") || t.contains("gabung") || t.contains("join")

    /**
     * Both "makeup" and "make up" are listed because a substring check does not bridge the space.
     */
    private fun isMakeup(t: String) = t.contains("makeup") || t.contains("make up") || t.contains("rias")

    private fun isWig(t: String) = t.contains("wig") || t.contains("rambut palsu")

    /**
     * "berapa" is a general question word. Any "berapa" question not claimed earlier gets the
     * budget reply: "status maksimal berapa karakter?" returns budget, because this branch
     * precedes isStatus.
     */
    private fun isBudget(t: String) = t.contains("budget") || t.contains("biaya") ||
            t.contains("harga") || t.contains("mahal") || t.contains("murah") || t.contains("berapa")

    /**
     * The stem "photogra" covers both "photography" and "photographer" with one check.
     */
    private fun isPhoto(t: String) = t.contains("foto") || t.contains("photogra") ||
            t.contains("kamera") || t.contains("pose")

    /**
     * The stem "costum" matches "costume", and "prop" matches "props" or "property", in addition
     * to the Indonesian terms.
     */
    private fun isCostume(t: String) = t.contains("kostum") || t.contains("costum") ||
            t.contains("cosplay") || t.contains("baju") || t.contains("armor") || t.contains("prop")

    private fun isUpload(t: String) = t.contains("upload") || t.contains("posting") ||
            t.contains("unggah") || t.contains("post foto")

    /**
     * "masuk" routes here only if nothing earlier matched. "masuk circle" is answered by isCircle
     * because that detector sits higher in the chain.
     */
    private fun isRegister(t: String) = t.contains("daftar") || t.contains("register") ||
            t.contains("akun") || t.contains("login") || t.contains("masuk")

    /**
     * The single keyword "status" is the only route to the status reply.
     */
    private fun isStatus(t: String) = t.contains("status")

    /**
     * Last detector before fallback(), so a chat keyword decides the topic only when none of the
     * earlier twelve topics matched.
     */
    private fun isChat(t: String) = t.contains("chat") || t.contains("pesan") ||
            t.contains("dm") || t.contains("ngobrol")

    // ---- jawaban ----
    private fun greeting() =
        "Halo juga! ✨ Aku Sagiri AI, asisten komunitas CyveLio.\n\n" +
        "Aku bisa bantu soal:\n" +
        "• Rekomendasi kostum & budget cosplay\n" +
        "• Tips makeup, wig, dan fotografi\n" +
        "• Info event & cara gabung circle\n" +
        "• Cara pakai aplikasi ini\n\n" +
        "Mau tanya apa dulu?"

    /**
     * Replies return fixed strings. Double-asterisk spans are returned exactly as written, and
     * this object applies no formatting of its own.
     */
    private fun thanks() =
        "Sama-sama! Senang bisa membantu. Kalau ada lagi yang mau ditanyain soal cosplay, langsung chat aku aja ya! ✨"

    /**
     * Each quoted example phrase sends the user to a detector keyword, for example "budget cosplay
     * berapa?" hits isBudget and "cara daftar" hits isRegister.
     */
    private fun help() =
        "Ini yang bisa aku bantu:\n\n" +
        "• **Kostum** — \"rekomendasi kostum pemula\"\n" +
        "• **Makeup & wig** — \"tips makeup cosplay\"\n" +
        "• **Budget** — \"budget cosplay berapa?\"\n" +
        "• **Event** — \"event terdekat apa?\"\n" +
        "• **Circle** — \"cara gabung circle\"\n" +
        "• **Aplikasi** — \"cara upload foto\", \"cara daftar\"\n\n" +
        "Atau langsung aja tanya dengan kata-katamu sendiri!"

    /**
     * The circle name quoted here is plain text; this object does not look up or check any circle.
     */
    private fun event() =
        "Untuk info event terbaru, cek tab **CIRCLES** — biasanya circle \"Event Hunter\" " +
        "paling update soal jadwal event cosplay.\n\n" +
        "Tips umum ikut event cosplay:\n" +
        "• Datang lebih awal biar dapat spot foto bagus\n" +
        "• Bawa kit darurat: lem, peniti, makeup retouch\n" +
        "• Jaga etika: minta izin sebelum foto cosplayer lain\n" +
        "• Bawa tumbler & uang cash secukupnya\n\n" +
        "Punya info event? Share di circle biar rame! 🎭"

    /**
     * Describes screens and buttons by their labels only; nothing in this object opens or checks
     * them.
     */
    private fun circle() =
        "Circle itu grup komunitas berdasarkan minat. Cara pakainya:\n\n" +
        "• Buka tab **CIRCLES**, ketik di kolom \"Cari circle...\"\n" +
        "• Ketuk **Gabung** untuk masuk circle yang kamu suka\n" +
        "• Ketuk **+ Buat Circle** untuk bikin circle sendiri (mis. circle khusus karakter favoritmu!)\n" +
        "• Di dalam circle ada group chat buat ngobrol & atur meetup\n\n" +
        "Rekomendasi buat pemula: gabung circle yang sesuai karakter/seri favoritmu " +
        "biar langsung nyambung ngobrolnya!"

    /**
     * Pure text; the reply is identical for every makeup question, whatever detail the user asked
     * about.
     */
    private fun makeup() =
        "Tips makeup cosplay biar manglingi:\n\n" +
        "• **Base**: pakai primer + foundation 1-2 tingkat lebih terang dari kulit (efek anime)\n" +
        "• **Mata**: eyeliner tegas + bulu mata palsu = 80% kemiripan karakter\n" +
        "• **Alis**: tutup alis asli pakai lem stik + concealer, gambar ulang sesuai karakter\n" +
        "• **Contour**: pertegas hidung & rahang biar wajah \"2D\"\n" +
        "• **Setting spray** wajib biar tahan seharian di event\n\n" +
        "Latihan di rumah dulu sebelum hari-H, dan foto pakai flash buat cek hasilnya!"

    /**
     * Returned for any message containing "wig" or "rambut palsu" once greeting through makeup
     * have not matched.
     */
    private fun wig() =
        "Tips wig buat cosplay:\n\n" +
        "• Pilih wig **heat-resistant** biar bisa di-styling pakai catokan\n" +
        "• Pakai **wig cap** dulu biar rambut asli rapi & wig nggak geser\n" +
        "• Jepit dengan bobby pin di 4 titik (depan, belakang, kiri, kanan)\n" +
        "• Untuk poni: potong sedikit-sedikit, jangan langsung pendek!\n" +
        "• Simpan digantung / di wig stand biar nggak kusut\n\n" +
        "Wig murah (100-200rb) juga bisa bagus kok asal di-styling dengan sabar."

    /**
     * The price ranges are literals in the text; no value is computed from the user's message.
     */
    private fun budget() =
        "Estimasi budget cosplay pemula:\n\n" +
        "• Kostum jadi (beli online): Rp150–400rb\n" +
        "• Wig: Rp100–250rb\n" +
        "• Makeup kit dasar: Rp150–300rb (sekali beli, awet lama)\n" +
        "• Sepatu/aksesoris: Rp100–200rb\n" +
        "• **Total awal: sekitar Rp500rb–1jt**\n\n" +
        "Cara hemat:\n" +
        "• Mulai dari karakter casual (baju sehari-hari + wig)\n" +
        "• Thrift / pasar untuk base costume\n" +
        "• DIY prop dari EVA foam (murah & ringan)\n" +
        "• Patungan fotografer bareng circle biar murah"

    /**
     * Ends by pointing to the FEED tab, which is the same place the upload() steps describe.
     */
    private fun photo() =
        "Tips foto cosplay biar hasilnya juara:\n\n" +
        "• **Golden hour** (pagi/sore) = cahaya paling bagus & gratis\n" +
        "• Pose: pelajari 3-5 pose ikonik karaktermu sebelum sesi\n" +
        "• Angle low-angle bikin karakter terlihat gagah\n" +
        "• Background bersih/sepi biar fokus ke kostum\n" +
        "• Minta fotografer ambil banyak angle, pilih nanti\n\n" +
        "Di aplikasi ini kamu bisa share hasil fotomu di tab **FEED** biar dilihat komunitas!"

    /**
     * The beginner list is chosen when any of "pemula", "rekomendasi", "saran" or "pertama"
     * appears anywhere in the text. For example, "rekomendasi kostum pemula" reaches isCostume and
     * then takes this first branch, while "kostum armor" gets the general guide.
     */
    private fun costume(t: String): String =
        if ("pemula" in t || "rekomendasi" in t || "saran" in t || "pertama" in t)
            "Rekomendasi kostum buat pemula (gampang + murah):\n\n" +
            "• **School Uniform anime** — gampang dicari, Rp150-300rb. Tinggal tambah dasi + wig simpel.\n" +
            "• **Maid casual** — apron + headband, padu sama baju polos hitam/putih. Low effort!\n" +
            "• **Karakter casual** — hoodie + aksesori ikonik (topi/kacamata). Cocok buat event pertama.\n" +
            "• **Casual cosplay** — layer hitam + aksesori bintang/kalung. Fokus detail kecil, nggak perlu full costume.\n\n" +
            "Tips: mulai dari pakaian sehari-hari + aksesori kecil (choker/wig murah). Coba dulu biar nyaman, hasil foto tetap bagus! ✨"
        else
            "Soal kostum, ini panduan umumnya:\n\n" +
            "• **Beli jadi**: cepat, cocok buat yang nggak bisa jahit (cek review toko dulu!)\n" +
            "• **Komisi ke tailor**: pas di badan, tapi butuh waktu 2-4 minggu\n" +
            "• **DIY**: paling puas, mulai dari yang simpel (aksesoris dulu)\n\n" +
            "Ukur badanmu dengan teliti kalau beli online — size chart tiap toko beda-beda. " +
            "Kalau mau rekomendasi spesifik karakter, sebutin aja nama karakternya!"

    /**
     * Names the external image host and the settings path where its API key is entered; this
     * object itself makes no network call.
     */
    private fun upload() =
        "Cara upload foto cosplay:\n\n" +
        "1. Buka tab **FEED**, ketuk tombol **+**\n" +
        "2. Pilih foto dari galeri\n" +
        "3. Tulis caption + nama karakter & seri animenya\n" +
        "4. Ketuk Upload!\n\n" +
        "Catatan: upload foto memakai hosting gratis ImgBB. " +
        "Kalau upload gagal, cek di **Profil → Pengaturan** — kamu perlu menempel API key ImgBB gratis " +
        "(daftar di imgbb.com, gratis kok)."

    /**
     * The six-character password minimum is stated only in this text and is not enforced here.
     */
    private fun register() =
        "Soal akun:\n\n" +
        "• **Daftar**: di layar login ketuk \"Daftar\", isi username, nama tampilan, email & password (min. 6 karakter)\n" +
        "• **Login**: pakai email + password yang didaftarkan\n" +
        "• **Lupa password**: hubungi admin komunitas ya, fitur reset otomatis belum tersedia\n\n" +
        "Satu email = satu akun. Jaga passwordmu baik-baik!"

    /**
     * The 200-character limit and 24-hour lifetime are described, not enforced, by this object.
     */
    private fun status() =
        "Fitur **STATUS** itu kayak story WA:\n\n" +
        "• Buka tab **STATUS**, ketuk **+** di \"Status Saya\"\n" +
        "• Tulis teks statusmu (maksimal 200 karakter)\n" +
        "• Status tampil 24 jam lalu hilang otomatis\n" +
        "• Lihat status teman di \"Update terbaru\"\n\n" +
        "Cocok buat pengumuman dadakan, mis. \"OTW event jam 10!\" 📢"

    /**
     * Mentions the assistant itself, so users asking about chat learn where this reply is coming
     * from.
     */
    private fun chat() =
        "Fitur **CHATS** buat ngobrol:\n\n" +
        "• **DM**: ketuk tombol **+**, pilih user, langsung chat 1-on-1 kayak WA\n" +
        "• **Sagiri AI**: chat paling atas yang ada badge AI — itu aku! Tanya apa aja soal cosplay\n" +
        "• **Circle chat**: ngobrol rame-rame di dalam circle (tab CIRCLES)\n\n" +
        "Semua chat teks tersimpan & realtime. Selamat ngobrol!"

    /**
     * Reached only when all thirteen detectors return false. It suggests typing "bantuan", which
     * isHelp matches.
     */
    private fun fallback() =
        "Hmm, aku belum paham maksudnya. 😅\n\n" +
        "Coba tanya soal:\n" +
        "• Rekomendasi kostum pemula\n" +
        "• Tips makeup / wig\n" +
        "• Budget cosplay\n" +
        "• Event & circle komunitas\n" +
        "• Cara pakai aplikasi (upload, status, chat)\n\n" +
        "Atau ketik \"bantuan\" buat lihat semua yang aku bisa!"
}
