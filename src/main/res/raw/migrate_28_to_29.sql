-- Version 29 keeps the settings in the DataStore; the code copies the kv table there before this
-- step and drops it, and this drops what a failed copy left.
DROP TABLE IF EXISTS kv;
DROP TABLE IF EXISTS kv_description;
PRAGMA user_version = 29;
