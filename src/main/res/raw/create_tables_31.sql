-- media.db schema, version 31 (also the schema of the temporary media.sync.db).
-- Columns are in the order the INSERT ... VALUES and SELECT * readers use them.
CREATE TABLE device_media (
    media_store_id INTEGER PRIMARY KEY,
    media_type INTEGER NOT NULL,
    data TEXT NOT NULL,
    guessed_date_taken INTEGER NOT NULL,
    uploaded_media_id TEXT
);
CREATE TABLE device_timeline (
    date_taken INTEGER NOT NULL,
    date_taken_rand INTEGER NOT NULL,
    date_taken_year INTEGER NOT NULL,
    date_taken_month INTEGER NOT NULL,
    media_store_id INTEGER UNIQUE,
    remote_media_id TEXT
);
CREATE TABLE device_timeline_overview (
    year INTEGER NOT NULL,
    month INTEGER NOT NULL,
    PRIMARY KEY (year, month)
);
CREATE TABLE remote_media (
    media_id TEXT PRIMARY KEY,
    created_at TEXT,
    directory_id TEXT,
    download_url TEXT,
    filename TEXT,
    md5sum TEXT,
    media_type TEXT,
    resx INTEGER,
    resy INTEGER,
    size INTEGER,
    thumbnail_url TEXT,
    trashed INTEGER NOT NULL DEFAULT 0,
    user_id TEXT,
    taken_at TEXT,
    guessed_taken_at TEXT,
    video_id TEXT,
    video_duration_seconds INTEGER,
    video_playback_url TEXT,
    reference TEXT
);
CREATE TABLE remote_timeline (
    media_id TEXT PRIMARY KEY,
    guessed_taken_at TEXT NOT NULL
);
CREATE TABLE remote_timeline_duplicates (
    media_id TEXT NOT NULL,
    duplicate_of_media_id TEXT NOT NULL
);
CREATE TABLE remote_directories (
    directory_id TEXT PRIMARY KEY,
    name TEXT,
    parent_id TEXT,
    modified TEXT,
    trashed INTEGER NOT NULL DEFAULT 0,
    root_dir INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE upload_queue (
    media_store_id INTEGER PRIMARY KEY,
    date_created TEXT NOT NULL,
    queue_position INTEGER NOT NULL,
    md5sum TEXT,
    size_bytes INTEGER,
    upload_id TEXT,
    upload_id_expires_date TEXT,
    is_auto_shared INTEGER NOT NULL DEFAULT 0,
    location TEXT
);
CREATE TABLE upload_queue_run (
    media_store_id INTEGER PRIMARY KEY
);
CREATE TABLE upload_queue_collections (
    media_store_id INTEGER NOT NULL,
    collection_id TEXT NOT NULL,
    PRIMARY KEY (media_store_id, collection_id)
);
CREATE TABLE upload_failures (
    media_store_id INTEGER NOT NULL,
    date_created TEXT NOT NULL,
    code INTEGER NOT NULL,
    message TEXT
);
CREATE TABLE upload_pending_completions (
    media_store_id INTEGER NOT NULL,
    remote_media_id TEXT NOT NULL,
    date_created TEXT NOT NULL
);
CREATE TABLE upload_graveyard (
    media_store_id INTEGER PRIMARY KEY
);
CREATE TABLE upload_block_list (
    media_store_id INTEGER PRIMARY KEY
);
