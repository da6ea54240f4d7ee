-- The schema before version 26 is not known: this step only moves the version forward.
PRAGMA user_version = 26;
