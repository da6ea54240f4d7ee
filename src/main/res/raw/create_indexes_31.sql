-- media.db indexes, version 31: the timeline order and the lookups the queries make.
CREATE INDEX device_timeline_date_taken ON device_timeline (date_taken, date_taken_rand);
CREATE INDEX device_timeline_year_month ON device_timeline (date_taken_year, date_taken_month);
CREATE INDEX device_timeline_remote_media_id ON device_timeline (remote_media_id);
CREATE INDEX device_media_uploaded_media_id ON device_media (uploaded_media_id);
CREATE INDEX remote_media_directory_filename ON remote_media (directory_id, filename);
CREATE INDEX remote_timeline_duplicates_of ON remote_timeline_duplicates (duplicate_of_media_id);
CREATE INDEX remote_directories_parent_name ON remote_directories (parent_id, name);
CREATE INDEX upload_queue_position ON upload_queue (queue_position);
CREATE INDEX upload_failures_media_store_id ON upload_failures (media_store_id);
